// Stand-in for the outer modules' router SPI (app.router.spi): the oaid router, which no caller here uses.
package app.router.spi.api.oaid;

public interface OaidRouter {
}
