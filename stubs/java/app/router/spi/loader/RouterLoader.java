// Stand-in for the outer modules' router SPI (app.router.spi): loads a router's implementation.
package app.router.spi.loader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.router.spi.api.accelerator.OuterAcceleratorRouter;

import java.util.ServiceLoader;

/**
 * A router registered through java.util.ServiceLoader wins. Without one, the outer accelerator is
 * the plain module below, which starts the game itself; the other routers are absent (null).
 */
public final class RouterLoader {

    private RouterLoader() {
    }

    public static <T> T load(Class<T> api) {
        for (T router : ServiceLoader.load(api)) {
            return router;
        }
        if (api == OuterAcceleratorRouter.class) {
            return api.cast(new PlainOuterAccelerator());
        }
        return null;
    }

    /** The outer accelerator without its VPN: it starts the game's launch intent directly. */
    static final class PlainOuterAccelerator implements OuterAcceleratorRouter {
        private Context context;

        @Override
        public void init(Context context) {
            this.context = context;
        }

        @Override
        public void launch(Activity activity, Intent intent) {
            if (activity != null) {
                activity.startActivity(intent);
            } else if (context != null) {
                context.startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }
}
