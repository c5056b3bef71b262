// Stand-in for the outer modules' router SPI (app.router.spi): the collection router, which no caller here uses.
package app.router.spi.api.collection;

public interface CollectionRouter {
}
