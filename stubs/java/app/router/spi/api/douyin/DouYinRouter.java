// Stand-in for the outer modules' router SPI (app.router.spi): the douyin router, which no caller here uses.
package app.router.spi.api.douyin;

public interface DouYinRouter {
}
