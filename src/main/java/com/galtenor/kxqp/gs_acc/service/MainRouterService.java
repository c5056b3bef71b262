/*
 * Holds one router per feature area as public static fields, each looked up through
 * RouterLoader.load with its interface class when the class is first initialised, so any code can
 * reach them without passing them around.
 */
package com.galtenor.kxqp.gs_acc.service;

import app.router.spi.api.account.AccountRouter;

public  class MainRouterService {

    /**
     * The lookups run in declaration order during class initialisation; the fields are not final,
     * so a later assignment replaces a router for every reader.
     */
    public static AccountRouter ACCOUNT_ROUTER = app.router.spi.loader.RouterLoader.load(AccountRouter.class);
    public static app.router.spi.api.collection.CollectionRouter COLLECION_ROUTER = app.router.spi.loader.RouterLoader.load(app.router.spi.api.collection.CollectionRouter.class);
    public static app.router.spi.api.accelerator.OuterAcceleratorRouter OUTER_ACCELERATOR_ROUTER = app.router.spi.loader.RouterLoader.load(app.router.spi.api.accelerator.OuterAcceleratorRouter.class);
    public static app.router.spi.api.ad.AdRouter AD_ROUTER = app.router.spi.loader.RouterLoader.load(app.router.spi.api.ad.AdRouter.class);
    public static app.router.spi.api.oaid.OaidRouter OAID_ROUTER = app.router.spi.loader.RouterLoader.load(app.router.spi.api.oaid.OaidRouter.class);
    public static app.router.spi.api.douyin.DouYinRouter DouYin_ROUTER = app.router.spi.loader.RouterLoader.load(app.router.spi.api.douyin.DouYinRouter.class);
}
