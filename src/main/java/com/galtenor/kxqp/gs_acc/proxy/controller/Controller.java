/*
 * Defines the contract for proxy switching. A caller builds a Request, passes it to switchProxy,
 * and gets back a Response holding a special-mode ReginBean, a game ReginBean and an int state.
 * Request and Response are each built through a nested Builder. Neither has setters, so a change
 * goes through newBuilder(), which copies every field into a fresh Builder, and then build(). An
 * Interceptor receives a Controller and returns a Response, so it can read that controller's
 * Request through request(). A Request gets a creation time when its Builder had none, and
 * newBuilder() carries that time into every rebuilt copy.
 */
package com.galtenor.kxqp.gs_acc.proxy.controller;

import android.content.Context;

import com.galtenor.kxqp.gs_acc.bean.DownloadAreaBean;
import com.galtenor.kxqp.gs_acc.bean.LoginAreaBean;
import com.galtenor.kxqp.gs_acc.bean.ReginBean;
import com.galtenor.kxqp.gs_acc.proxy.controller.v2.CityBeanPageInfo;
import com.galtenor.kxqp.ui.data.model.ZsNodeWrapper;

/**
 * Controller 统一管理切换代理请求, 包括配置和特殊模式
 */
public interface Controller {

    /**
     * Receives the whole Controller rather than just the Request, so an implementation can read
     * request() and call the controller's other methods before producing a Response.
     */
    interface Interceptor {
        Response intercept(Controller controller) throws RuntimeException;
    }

    /**
     * 切换代理
     */
    Response switchProxy(Request request) throws RuntimeException;

    Request request();

    int stopProxy();

    void addInterceptor(Interceptor interceptor);

    /**
     * Result of a switch. Its fields are assigned only in the constructor from a Builder, and only
     * getters expose them.
     */
    class Response {
        private ReginBean specialConfigBean;
        private ReginBean gameConfigBean;

        /**
         * 0 unless the Builder's setState was called.
         */
        private int state;

        /**
         * Package-private, so code outside this package obtains a Response only through
         * Builder.build().
         */
        Response(Builder builder) {
            this.specialConfigBean = builder.specialConfigBean;
            this.gameConfigBean = builder.gameConfigBean;
            this.state = builder.state;
        }

        /**
         * Prefills a Builder with all three values. The same ReginBean references are passed on,
         * not copies of them.
         */
        public Builder newBuilder() {
            return new Builder(this);
        }

        public static class Builder {
            private ReginBean specialConfigBean;
            private ReginBean gameConfigBean;
            private int state;

            public Builder() {
            }

            /**
             * Copy constructor behind newBuilder().
             */
            Builder(Response response) {
                this.specialConfigBean = response.specialConfigBean;
                this.gameConfigBean = response.gameConfigBean;
                this.state = response.state;
            }

            public Builder setSpecialConfigBean(ReginBean specialConfigBean) {
                this.specialConfigBean = specialConfigBean;
                return this;
            }

            public Builder setGameConfigBean(ReginBean gameConfigBean) {
                this.gameConfigBean = gameConfigBean;
                return this;
            }

            public Builder setState(int state) {
                this.state = state;
                return this;
            }

            /**
             * Each call creates a new Response from the current values, so one Builder can produce
             * several Responses, and later setter calls do not alter those already built.
             */
            public Response build() {
                return new Response(this);
            }
        }

        public ReginBean specialConfigBean() {
            return specialConfigBean;
        }

        public ReginBean gameConfigBean() {
            return gameConfigBean;
        }

        public int state() {
            return state;
        }

        @Override
        public String toString() {
            return "Response{" +
                    "specialConfigBean=" + specialConfigBean +
                    ", gameConfigBean=" + gameConfigBean +
                    ", state=" + state +
                    '}';
        }
    }

    /**
     * Input for one switch: the target package and city ids, special-mode ids, area and region
     * beans, per-channel check-server flags, and paging and node data. Every field is copied from
     * a Builder in the constructor and read only through getters.
     */
    class Request {
        private Context context;
        private String pkgName;
        private String cityId;
        /**
         * 是否杀死后台（只杀死google相关）
         */
        private boolean killGoogleAffinity;
        /**
         * Read back through killGp(), not through a getter named after the field.
         */
        private boolean killOnlyGp;
        /**
         * false unless the Builder's skipGameProxy(true) was called.
         */
        private boolean skipGameProxy;

        /**
         * 当前实际连接到的 cityId
         */
        private String cityLastReallyId;

        /**
         * These two flags default to true in the Builder, unlike the other booleans, which start
         * false.
         */
        private boolean beforeGetSpecial;
        private boolean beforeGetGame;
        /**
         * 特殊模式
         */
        private String cityIdSpecial;
        private boolean ipAvailableChange;
        private boolean tempUseVip;
        /**
         * 仅前端游戏界面切换加速地区
         */
        private boolean changeArea;
        /**
         * Never 0 once constructed, because the constructor replaces a Builder value of 0 with the
         * current clock time. Callers set it through Builder.requestId().
         */
        private long requestTime;

        /**
         * dAreaBean and mDownloadAreaBean serve the normal path. specialLoginAreaBean and
         * specialDownloadAreaBean hold the special-mode beans, which the Builder calls
         * specialLoginReginBean and specialDownloadReginBean.
         */
        private LoginAreaBean dAreaBean;
        private DownloadAreaBean mDownloadAreaBean;
        private ReginBean gameReginBean;
        private ReginBean specialReginBean;
        private LoginAreaBean specialLoginAreaBean;
        private DownloadAreaBean specialDownloadAreaBean;
        /**
         * Each channel keeps its own check-server flag, and all six are false unless set.
         */
        private boolean loginCheckServer;
        private boolean downloadCheckServer;
        private boolean gameCheckServer;
        private boolean specialCheckServer;

        private boolean loginGpCheckServer;
        private boolean downloadGpCheckServer;

        private String config;

        /**
         * 老的区服名称
         */
        private String oldNode;
        private CityBeanPageInfo myPage;
        private boolean refreshGameNode;
        private ZsNodeWrapper node;
        private String scene;


        /**
         * Copies every field one by one. A new field must be added both here and in
         * Builder(Request); otherwise newBuilder().build() resets it to the Builder default.
         */
        Request(Builder builder) {
            this.context = builder.context;
            this.pkgName = builder.pkgName;
            this.cityId = builder.cityId;
            this.killGoogleAffinity = builder.killGoogleAffinity;
            this.config = builder.config;
            this.dAreaBean = builder.dAreaBean;
            killOnlyGp = builder.killOnlyGp;
            this.cityLastReallyId = builder.cityLastReallyId;
            this.mDownloadAreaBean = builder.mDownloadAreaBean;
            this.gameReginBean = builder.gameReginBean;
            this.downloadCheckServer = builder.downloadCheckServer;
            this.specialReginBean = builder.specialReginBean;
            this.specialLoginAreaBean = builder.specialLoginReginBean;
            this.specialDownloadAreaBean = builder.specialDownloadReginBean;
            this.loginCheckServer = builder.loginCheckServer;
            this.gameCheckServer = builder.gameCheckServer;
            this.specialCheckServer = builder.specialCheckServer;
            this.loginGpCheckServer = builder.loginGpCheckServer;
            this.downloadGpCheckServer = builder.downloadGpCheckServer;
            this.beforeGetGame = builder.beforeGetGame;
            this.beforeGetSpecial = builder.beforeGetSpecial;
            this.cityIdSpecial = builder.cityIdSpecial;
            this.ipAvailableChange = builder.ipAvailableChange;
            this.tempUseVip = builder.tempUseVip;
            this.changeArea = builder.changeArea;
            // Example: new Builder().build() stores System.currentTimeMillis(), while a Builder
            // given requestId(42) yields 42.
            if(builder.requestTime == 0)
                this.requestTime = System.currentTimeMillis();
            else
                this.requestTime = builder.requestTime;
            this.oldNode = builder.oldNode;
            this.myPage = builder.myPage;
            this.refreshGameNode = builder.refreshGameNode;
            this.skipGameProxy = builder.skipGameProxy;
            this.node = builder.node;
            this.scene = builder.scene;
        }

        /**
         * Returns a Builder holding every current value, so a caller can change a few of them and
         * call build() for a new Request.
         */
        public Builder newBuilder() {
            return new Builder(this);
        }


        public static class Builder {
            private Context context;
            private String pkgName;
            private String cityId;
            private boolean killGoogleAffinity;
            private boolean killOnlyGp;
            /**
             * Starting at true means a Request built without beforeGetSpecial or beforeGetGame
             * reports true for both.
             */
            private boolean beforeGetSpecial = true;
            private boolean beforeGetGame = true;

            private String cityLastReallyId;
            private String cityIdSpecial;
            private boolean ipAvailableChange;
            private boolean tempUseVip;
            private boolean changeArea = false;
            /**
             * 0 means no time was given; the Request constructor then stamps the current time.
             */
            private long requestTime;
            private boolean skipGameProxy = false;

            private LoginAreaBean dAreaBean;
            private DownloadAreaBean mDownloadAreaBean;
            private ReginBean gameReginBean;
            private ReginBean specialReginBean;
            private LoginAreaBean specialLoginReginBean;
            private DownloadAreaBean specialDownloadReginBean;
            private boolean loginCheckServer;
            private boolean downloadCheckServer;
            private boolean gameCheckServer;
            private boolean specialCheckServer;

            private boolean loginGpCheckServer;
            private boolean downloadGpCheckServer;
            private String config;

            private String oldNode;
            private CityBeanPageInfo myPage;
            private boolean refreshGameNode;
            private ZsNodeWrapper node;
            private String scene;

            public Builder() {
            }

            /**
             * Mirrors the Request constructor field for field, including the renamed special area
             * beans.
             */
            Builder(Request request) {
                this.context = request.context;
                this.pkgName = request.pkgName;
                this.cityId = request.cityId;
                this.killGoogleAffinity = request.killGoogleAffinity;
                this.config = request.config;
                this.dAreaBean = request.dAreaBean;
                this.killOnlyGp = request.killOnlyGp;
                this.cityLastReallyId = request.cityLastReallyId;
                this.mDownloadAreaBean = request.mDownloadAreaBean;
                this.gameReginBean = request.gameReginBean;
                this.specialReginBean = request.specialReginBean;
                this.specialLoginReginBean = request.specialLoginAreaBean;
                this.specialDownloadReginBean = request.specialDownloadAreaBean;
                this.loginCheckServer = request.loginCheckServer;
                this.downloadCheckServer = request.downloadCheckServer;
                this.gameCheckServer = request.gameCheckServer;
                this.specialCheckServer = request.specialCheckServer;
                this.loginGpCheckServer = request.loginGpCheckServer;
                this.downloadGpCheckServer = request.downloadGpCheckServer;
                this.beforeGetGame = request.beforeGetGame;
                this.beforeGetSpecial = request.beforeGetSpecial;
                this.cityIdSpecial = request.cityIdSpecial;
                this.ipAvailableChange = request.ipAvailableChange;
                this.tempUseVip = request.tempUseVip;
                this.changeArea = request.changeArea;
                // Copying the stored time means a rebuilt Request keeps the stamp of the one it
                // came from instead of receiving a new one.
                this.requestTime = request.requestTime;
                this.oldNode = request.oldNode;
                this.myPage = request.myPage;
                this.refreshGameNode = request.refreshGameNode;
                this.skipGameProxy = request.skipGameProxy;
                this.node = request.node;
                this.scene = request.scene;
            }

            /**
             * None of the setters check their argument, and build() checks nothing either, so null
             * and empty values are stored exactly as given.
             */
            public Builder context(Context context) {
                this.context = context;
                return this;
            }

            public Builder pkgName(String pkgName) {
                this.pkgName = pkgName;
                return this;
            }

            public Builder cityId(String cityId) {
                this.cityId = cityId;
                return this;
            }

            public Builder killGoogleAffinity(boolean b) {
                this.killGoogleAffinity = b;
                return this;
            }

            public Builder killOnlyGp(boolean b) {
                this.killOnlyGp = b;
                return this;
            }

            public Builder config(String config) {
                this.config = config;
                return this;
            }


            /**
             * Each call creates a separate Request. The Builder stays usable, and later setter
             * calls do not change Requests already built.
             */
            public Request build() {
                return new Request(this);
            }

            public Builder dAreaBean(LoginAreaBean bean) {
                this.dAreaBean = bean;
                return this;
            }

            public Builder cityLastReallyId(String cityLastReallyId) {
                this.cityLastReallyId = cityLastReallyId;
                return this;
            }

            public Builder downloadAreaBean(DownloadAreaBean bean) {
                mDownloadAreaBean = bean;
                return this;
            }

            public Builder gameReginBean(ReginBean bean) {
                gameReginBean = bean;
                return this;
            }

            public Builder specialReginBean(ReginBean bean) {
                specialReginBean = bean;
                return this;
            }

            public Builder specialLoginReginBean(LoginAreaBean bean) {
                specialLoginReginBean = bean;
                return this;
            }

            public Builder specialDownloadReginBean(DownloadAreaBean bean) {
                specialDownloadReginBean = bean;
                return this;
            }

            public Builder loginCheckServer(boolean loginCheckServer) {
                this.loginCheckServer = loginCheckServer;
                return this;
            }

            public Builder downloadCheckServer(boolean downloadCheckServer) {
                this.downloadCheckServer = downloadCheckServer;
                return this;
            }

            public Builder gameCheckServer(boolean gameCheckServer) {
                this.gameCheckServer = gameCheckServer;
                return this;
            }

            public Builder specialCheckServer(boolean specialCheckServer) {
                this.specialCheckServer = specialCheckServer;
                return this;
            }

            public Builder loginGpCheckServer(boolean bool) {
                loginGpCheckServer = bool;
                return this;
            }

            public Builder downloadGpCheckServer(boolean bool) {
                downloadGpCheckServer = bool;
                return this;
            }

            public Builder beforeGetGame(boolean beforeGetGame) {
                this.beforeGetGame = beforeGetGame;
                return this;
            }

            public Builder beforeGetSpecial(boolean beforeGetSpecial) {
                this.beforeGetSpecial = beforeGetSpecial;
                return this;
            }

            public Builder cityIdSpecial(String  cityIdSpecial) {
                this.cityIdSpecial = cityIdSpecial;
                return this;
            }

            public Builder tempUseVip(boolean b) {
                this.tempUseVip = b;
                return this;
            }

            public Builder ipAvailableChange(boolean b) {
                this.ipAvailableChange = b;
                return this;
            }

            public Builder changeArea(boolean b) {
                this.changeArea = b;
                return this;
            }

            /**
             * Despite its name, this sets requestTime, and a value of 0 makes the Request
             * constructor use the current time.
             */
            public Builder requestId(long requestId) {
                this.requestTime = requestId;
                return this;
            }

            public Builder oldNode(String node) {
                this.oldNode = node;
                return this;
            }

            public Builder myPage(CityBeanPageInfo myPage) {
                this.myPage = myPage;
                return this;
            }

            public Builder refreshGameNode(boolean refreshGameNode) {
                this.refreshGameNode = refreshGameNode;
                return this;
            }

            public Builder skipGameProxy(boolean skipGameProxy) {
                this.skipGameProxy = skipGameProxy;
                return this;
            }

            public Builder node(ZsNodeWrapper node) {
                this.node = node;
                return this;
            }

            public Builder scene(String scene) {
                this.scene = scene;
                return this;
            }
        }

        public Context context() {
            return context;
        }

        public String pkgName() {
            return pkgName;
        }

        public String cityId() {
            return cityId;
        }


        public boolean killGoogleAffinity() {
            return killGoogleAffinity;
        }

        /**
         * Returns the killOnlyGp flag.
         */
        public boolean killGp() {
            return killOnlyGp;
        }

        public String config() {
            return config;
        }

        public LoginAreaBean dAreaBean() {
            return dAreaBean;
        }

        public String cityLastReallyId() {
            return cityLastReallyId;
        }

        public DownloadAreaBean downloadAreaBean() {
            return mDownloadAreaBean;
        }

        public ReginBean gameReginBean() {
            return gameReginBean;
        }

        public ReginBean specialReginBean() {
            return specialReginBean;
        }

        public LoginAreaBean specialLoginAreaBean() {
            return specialLoginAreaBean;
        }

        public DownloadAreaBean specialDownloadAreaBean() {
            return specialDownloadAreaBean;
        }

        public boolean loginCheckServer() {
            return loginCheckServer;
        }

        public boolean downloadCheckServer() {
            return downloadCheckServer;
        }

        public boolean gameCheckServer() {
            return gameCheckServer;
        }

        public boolean specialCheckServer() {
            return specialCheckServer;
        }

        public boolean loginGpCheckServer() {
            return loginGpCheckServer;
        }

        public boolean downloadGpCheckServer() {
            return downloadGpCheckServer;
        }

        public boolean beforeGetGame() {
            return beforeGetGame;
        }

        public boolean beforeGetSpecial() {
            return beforeGetSpecial;
        }

        public String cityIdSpecial() {
            return cityIdSpecial;
        }

        public boolean ipAvailableChange() {
            return ipAvailableChange;
        }

        public boolean tempUseVip() {
            return tempUseVip;
        }

        public boolean changeArea() {
            return changeArea;
        }

        /**
         * Holds either the System.currentTimeMillis() value taken at construction or the nonzero
         * value passed to requestId.
         */
        public long requestTime() {
            return requestTime;
        }

        public String getOldNode() {
            return oldNode;
        }

        public CityBeanPageInfo getMyPage() {
            return myPage;
        }

        public boolean getRefreshGameNode() {
            return refreshGameNode;
        }

        public boolean getSkipGameProxy() {
            return skipGameProxy;
        }

        public ZsNodeWrapper node() {
            return node;
        }

        public String scene() {
            return scene;
        }

        @Override
        public String toString() {
            // Prints the Context and every field, including the toString of each bean and of the
            // node.
            return "Request{" +
                    "context=" + context +
                    ", pkgName='" + pkgName + '\'' +
                    ", cityId='" + cityId + '\'' +
                    ", killGoogleAffinity=" + killGoogleAffinity +
                    ", config='" + config + '\'' +
                    ", dAreaBean=" + dAreaBean +
                    ", killOnlyGp=" + killOnlyGp +
                    ", cityLastReallyId='" + cityLastReallyId + '\'' +
                    ", mDownloadAreaBean=" + mDownloadAreaBean +
                    ", gameReginBean=" + gameReginBean +
                    ", specialReginBean=" + specialReginBean +
                    ", specialLoginAreaBean=" + specialLoginAreaBean +
                    ", specialDownloadAreaBean=" + specialDownloadAreaBean +
                    ", loginCheckServer=" + loginCheckServer +
                    ", downloadCheckServer=" + downloadCheckServer +
                    ", gameCheckServer=" + gameCheckServer +
                    ", specialCheckServer=" + specialCheckServer +
                    ", loginGpCheckServer=" + loginGpCheckServer +
                    ", downloadGpCheckServer=" + downloadGpCheckServer +
                    ", beforeGetSpecial=" + beforeGetSpecial +
                    ", beforeGetGame=" + beforeGetGame +
                    ", cityIdSpecial='" + cityIdSpecial + '\'' +
                    ", ipAvailableChange=" + ipAvailableChange +
                    ", tempUseVip=" + tempUseVip +
                    ", changeArea=" + changeArea +
                    ", oldNode=" + oldNode +
                    ", myPage=" + myPage +
                    ", refreshGameNode=" + refreshGameNode +
                    ", skipGameProxy=" + skipGameProxy +
                    ", node=" + node +
                    ", scene=" + scene +
                    '}';
        }
    }
}
