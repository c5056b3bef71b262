/*
 * Blocks the launch of games whose GameType ext flags have bit 19 set and shows a cheating notice
 * dialog instead; every other request is emitted and completed. The flags come from
 * GameTypeHelper's map, looked up by package name, and a missing entry or a null ext lets the
 * request through.
 */
package com.galtenor.kxqp.gs_acc.launch;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Function;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.game.GameType;
import com.galtenor.kxqp.gs_acc.launch.interceptor.Interceptor.Request;
import com.galtenor.kxqp.gs_acc.util.ConvertSource;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;
import com.cyreno.rapid.R;

public class CrackFunction implements Function<Request, ObservableSource<Request>> {
    @Override
    public ObservableSource<Request> apply(final Request request) throws Exception {
        return new ObservableSource<Request>() {
            @Override
            public void subscribe(Observer<? super Request> emitter) {
                // Under the Observer contract, onSubscribe must come before any other signal; the
                // empty Disposable means there is nothing to cancel.
                emitter.onSubscribe(Disposables.empty());
                final GaltenorAppInfo info = request.appInfo();
                Activity activity = request.context();
                GameType gameType = GameTypeHelper.getGameTypeMap().get(info.getAppPackageName());
                if (gameType != null && gameType.getExt() != null) {
                    // 1 << 19 is the int 524288, widened to long for the mask, so only that one
                    // bit is tested: ext = 524289 matches, ext = 1 does not.
                    long ext = gameType.getExt().longValue();
                    // When bit 19 is set, onNext is not called, so the request
                    // never reaches the later steps.
                    if ((ext & (1 << 19)) == (1 << 19)) {
                        showCheatingTips(activity);
                        emitter.onComplete();
                        return;
                    }
                }
                emitter.onNext(request);
                emitter.onComplete();
            }
        };
    }

    /**
     * Builds the dialog from the cheating_game_notification layout; the negative view only
     * dismisses it, and a tap outside closes it too.
     */
    private void showCheatingTips(Context context) {
        int style = ConvertSource.getStyleId(context, "theme_dialog_no_title2");
        final Dialog dialog = new Dialog(context, style);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(ConvertSource.getLayoutId(context, "cheating_game_notification"));
        // The layout must contain a view with id negative, or the setOnClickListener call below
        // throws a NullPointerException.
        TextView negative = dialog.findViewById(R.id.negative);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
