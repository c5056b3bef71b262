// Stand-in for the outer modules' router SPI (app.router.spi): the account router, which no caller here uses.
package app.router.spi.api.account;

public interface AccountRouter {
}
