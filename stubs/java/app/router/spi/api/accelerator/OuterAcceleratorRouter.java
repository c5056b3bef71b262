// Stand-in for the outer modules' router SPI (app.router.spi): the outer accelerator's router.
package app.router.spi.api.accelerator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface OuterAcceleratorRouter {
    void init(Context context);

    void launch(Activity activity, Intent intent);
}
