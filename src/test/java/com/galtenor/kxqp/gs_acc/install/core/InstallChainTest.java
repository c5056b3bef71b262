package com.galtenor.kxqp.gs_acc.install.core;

import static org.junit.Assert.assertEquals;

import com.galtenor.kxqp.gs_acc.bean.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InstallChainTest {

    private static Response run(Interceptor... interceptors) {
        Request request = new Request.Builder().packageName("com.example.game").apkPath("/data/app/base.apk").build();
        return new InterceptorChain(Arrays.asList(interceptors), request, 0).accept(request);
    }

    private static Interceptor endingWith(final int code) {
        return chain -> new Response(code, chain.request());
    }

    @Test
    public void resultCodeStepMapsTheEngineCodeOfLaterSteps() {
        assertEquals(-7, run(new ResultCodeInterceptor(), endingWith(-1111)).code);
        assertEquals(1, run(new ResultCodeInterceptor(), endingWith(1)).code);
        // a code made before the result-code step is not mapped
        assertEquals(-1111, run(endingWith(-1111), new ResultCodeInterceptor()).code);
    }

    @Test
    public void aChainWithoutTerminalStepEndsWithMinusOne() {
        assertEquals(-1, new InterceptorChain(Collections.<Interceptor>emptyList(),
                new Request.Builder().build(), 0).accept(new Request.Builder().build()).code);
        assertEquals(-1, run(new ResultCodeInterceptor()).code);
    }
}
