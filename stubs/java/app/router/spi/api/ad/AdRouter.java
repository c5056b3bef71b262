// Stand-in for the outer modules' router SPI (app.router.spi): the ad router, which no caller here uses.
package app.router.spi.api.ad;

public interface AdRouter {
}
