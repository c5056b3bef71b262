package com.mibelor.payment;

import static com.mibelor.payment.PaymentRequestTest.waitFor;
import static org.junit.Assert.assertEquals;

import com.mibelor.payment.PaymentRequestTest.RecordingProcessor;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The order status polling that onSuccess starts: 1 paid, 17 processing (retried), 16 failed. */
@RunWith(RobolectricTestRunner.class)
public class ChargeProcessorTest {

    @Test
    public void processingIsQueriedAgainUntilPaid() {
        RecordingProcessor processor = new RecordingProcessor(17, 1);
        processor.onSuccess();
        processor.onSuccess();
        waitFor(() -> !processor.events.isEmpty());
        assertEquals(Collections.singletonList("paid"), processor.events);
        assertEquals(2, processor.queries);
    }

    @Test
    public void threeProcessingAnswersEndInATimeoutError() {
        RecordingProcessor processor = new RecordingProcessor(17);
        processor.onSuccess();
        waitFor(() -> !processor.events.isEmpty());
        assertEquals(Collections.singletonList("error 17"), processor.events);
        assertEquals(3, processor.queries);
    }

    @Test
    public void failedOrderStopsAtOnceAndLaterOutcomesAreDropped() {
        RecordingProcessor processor = new RecordingProcessor(16);
        processor.onSuccess();
        waitFor(() -> !processor.events.isEmpty());
        processor.onCancel();
        processor.payError(3, null);
        waitFor(() -> true);
        assertEquals(Arrays.asList("error 16"), processor.events);
        assertEquals(1, processor.queries);
    }
}
