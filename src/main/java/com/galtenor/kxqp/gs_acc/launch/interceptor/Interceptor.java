/*
 * Defines the contract for the launch pipeline and the request that flows through it. An
 * Interceptor reads chain.request() and either returns its own boolean, which stops the pipeline,
 * or calls chain.proceed to hand a request to the next step; InterceptorChain is the Chain
 * implementation. Request is built only through its Builder and has one mutator, setMinor. A step
 * that wants to change any other flag builds a copy with newBuilder and passes that copy to
 * proceed, as GoogleAccountFunction does with the need-Google flag.
 */
package com.galtenor.kxqp.gs_acc.launch.interceptor;

import android.app.Activity;

import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.launch.LaunchDialog;
import com.galtenor.kxqp.gs_acc.launch.LaunchViewModel;
import com.galtenor.kxqp.gs_acc.launch.StartClient;

public interface Interceptor<T> {
    /**
     * The value returned travels back up through each enclosing proceed call. The steps in this
     * package either return true to stop early or return the result of proceed.
     */
    boolean intercept(Chain<T> chain) throws Exception;

    interface Chain<T> {

        /**
         * The argument is what the next step will see from request(), so it may differ from this
         * chain's own request.
         */
        boolean proceed(T request) throws Exception;

        T request();
    }

    class Request {
        private LaunchViewModel viewModel;
        private GaltenorAppInfo appInfo;
        private AppExtraBean appExtra;
        private int animation;
        private int accountAffinity;
        private boolean disableGame;
        private String extraInfo;
        /**
         * This is a boxed Boolean, so it is null unless set, and a caller that unboxes the
         * accessor's result would then throw NullPointerException.
         */
        private Boolean isShowRiotDialog;
        /**
         * These field initializers are always overwritten, because the constructor assigns every
         * field from the Builder; the defaults that take effect are the Builder's.
         */
        private boolean isShowUnknownPermission = true;
        private boolean hasCheckedCpu = false;
        private boolean isMinor = false;
        private boolean showDownOutside;
        private boolean haveShowMoveResDialog;
        private boolean hasShowNeedGoogleDialog;
        private int position = -1;

        /**
         * This constructor is package-private, so code outside this package gets a Request only
         * through Builder.build.
         */
        Request(Builder builder) {
            this.viewModel = builder.viewModel;
            this.appInfo = builder.appInfo;
            this.appExtra = builder.appExtra;
            this.animation = builder.animation;
            this.accountAffinity = builder.accountAffinity;
            this.disableGame = builder.disableGame;
            this.extraInfo = builder.extraInfo;
            this.isShowRiotDialog = builder.isShowRiotDialog;
            this.isShowUnknownPermission = builder.isShowUnknownPermission;
            this.hasCheckedCpu = builder.hasCheckedCPU;
            this.isMinor = builder.isMinor;
            this.showDownOutside = builder.showDownOutside;
            this.haveShowMoveResDialog = builder.haveShowMoveResDialog;
            this.hasShowNeedGoogleDialog = builder.hasShowNeedGoogleDialog;
            this.position = builder.position;
        }

        /**
         * The copy shares the same viewModel, appInfo and appExtra references; only the flags and
         * numbers are copied by value.
         */
        public Builder newBuilder() {
            return new Builder(this);
        }

        public Activity context() {
            // The Activity is fetched through the view model on every call rather than stored. A
            // null viewModel throws NullPointerException, and a context that is not an Activity
            // fails the cast.
            return (Activity) viewModel.getContext().get();
        }

        public LaunchDialog dialog() {
            // The LaunchDialog is looked up through StartClient for the current context each time,
            // so it carries the same preconditions as context().
            return StartClient.with(context()).getLaunchDialog();
        }

        public LaunchViewModel viewModel() {
            return viewModel;
        }

        public GaltenorAppInfo appInfo() {
            return appInfo;
        }

        public AppExtraBean appExtra() {
            return appExtra;
        }

        public boolean animation() {
            // Only an exact match with SHOW_ANIMATION counts. For example, 1 gives true, while 0
            // or 2 gives false.
            return animation == SHOW_ANIMATION;
        }

        public int accountAffinity() {
            return accountAffinity;
        }

        public boolean disableGame() {
            return disableGame;
        }

        public String extraInfo() {
            return extraInfo;
        }

        public Boolean isShowRiotDialog() {
            return isShowRiotDialog;
        }

        public boolean isShowUnknownPermission() {
            return isShowUnknownPermission;
        }

        public boolean hasCheckedCpu() {
            return hasCheckedCpu;
        }

        public boolean isMinor() {
            return isMinor;
        }

        public boolean isShowDownOutside() {
            return showDownOutside;
        }

        /**
         * Because this is the only mutator, a change is seen by every holder of this instance,
         * unlike the copy made through newBuilder.
         */
        public void setMinor(boolean minor) {
            isMinor = minor;
        }

        public boolean isShowedMoveResDialog() {
            return haveShowMoveResDialog;
        }

        public boolean isShowNeedGoogleDialog() {
            return hasShowNeedGoogleDialog;
        }

        public int getPosition() {
            return position;
        }

        @Override
        public String toString() {
            return "Request{" +
                    "viewModel=" + viewModel +
                    ", appInfo=" + appInfo +
                    ", appExtra=" + appExtra +
                    ", animation=" + animation +
                    ", accountAffinity=" + accountAffinity +
                    ", disableGame=" + disableGame +
                    ", extraInfo='" + extraInfo + '\'' +
                    ", isShowRiotDialog=" + isShowRiotDialog +
                    ", isShowUnknownPermission=" + isShowUnknownPermission +
                    ", hasCheckedCpu=" + hasCheckedCpu +
                    ", isMinor=" + isMinor +
                    ", showDownOutside=" + showDownOutside +
                    '}';
        }

        public static final int NOT_SHOW_ANIMATION = 0, SHOW_ANIMATION = 1;

        /**
         * Unset Builder fields give animation SHOW_ANIMATION, isShowUnknownPermission true and
         * position -1. All other flags are false, the references are null and accountAffinity is
         * 0.
         */
        public static class Builder {
            private LaunchViewModel viewModel;
            private GaltenorAppInfo appInfo;
            private AppExtraBean appExtra;
            private int animation = SHOW_ANIMATION;
            private int accountAffinity;
            private boolean disableGame;
            private String extraInfo;
            private Boolean isShowRiotDialog;
            private boolean isShowUnknownPermission = true;
            private boolean hasCheckedCPU = false;
            private boolean isMinor = false;
            private boolean showDownOutside = false;
            private boolean haveShowMoveResDialog = false;
            private boolean hasShowNeedGoogleDialog = false;
            private int position = -1;

            public Builder() {
            }

            /**
             * Used by newBuilder, this constructor copies every field so that one value can be
             * changed before build.
             */
            Builder(Request request) {
                this.viewModel = request.viewModel;
                this.appInfo = request.appInfo;
                this.appExtra = request.appExtra;
                this.animation = request.animation;
                this.accountAffinity = request.accountAffinity;
                this.disableGame = request.disableGame;
                this.extraInfo = request.extraInfo;
                this.isShowRiotDialog = request.isShowRiotDialog;
                this.isShowUnknownPermission = request.isShowUnknownPermission;
                this.hasCheckedCPU = request.hasCheckedCpu;
                this.showDownOutside = request.showDownOutside;
                this.isMinor = request.isMinor;
                this.haveShowMoveResDialog = request.haveShowMoveResDialog;
                this.hasShowNeedGoogleDialog = request.hasShowNeedGoogleDialog;
                this.position = request.position;
            }

            public Builder viewModel(LaunchViewModel viewModel) {
                this.viewModel = viewModel;
                return this;
            }

            public Builder appInfo(GaltenorAppInfo appInfo) {
                this.appInfo = appInfo;
                return this;
            }

            public Builder appExtra(AppExtraBean appExtra) {
                this.appExtra = appExtra;
                return this;
            }

            public Builder animation(int animation) {
                this.animation = animation;
                return this;
            }

            public Builder accountAffinity(int accountAffinity) {
                this.accountAffinity = accountAffinity;
                return this;
            }

            public Builder disableGame(boolean disableGame) {
                this.disableGame = disableGame;
                return this;
            }

            public Builder extraInfo(String extraInfo) {
                this.extraInfo = extraInfo;
                return this;
            }

            public Builder isShowRiotDialog(Boolean isShowRiotDialog) {
                this.isShowRiotDialog = isShowRiotDialog;
                return this;
            }

            public Builder isShowUnknownPermission(boolean showUnknownPermission) {
                this.isShowUnknownPermission = showUnknownPermission;
                return this;
            }

            public Builder hasCheckedCpu(boolean hasChecked) {
                this.hasCheckedCPU = hasChecked;
                return this;
            }

            /**
             * The method name differs from both the field and the accessor; Request exposes this
             * value as isShowDownOutside.
             */
            public Builder showDownProgressOutside(boolean showDownOutside) {
                this.showDownOutside = showDownOutside;
                return this;
            }

            public Builder isMinor(boolean isMinor) {
                this.isMinor = isMinor;
                return this;
            }

            public Builder isShowedMoveResDialog(boolean show) {
                this.haveShowMoveResDialog = show;
                return this;
            }

            /**
             * GoogleAccountFunction sets this to true on the copy it hands to its dialog.
             */
            public Builder isShowNeedGoogleDialog(boolean show) {
                this.hasShowNeedGoogleDialog = show;
                return this;
            }

            public Builder position(int position) {
                this.position = position;
                return this;
            }

            /**
             * Nothing is validated here, so a missing viewModel shows up only when context() is
             * called. Each call returns a new Request holding the Builder's current values.
             */
            public Request build() {
                return new Request(this);
            }

        }

    }
}
