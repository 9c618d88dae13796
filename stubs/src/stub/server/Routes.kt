/*
 * Part of the backend stand-in (see StubServer.kt): every area's routes.
 */
package stub.server

object Routes {
    fun registerAll(server: StubServer) {
        AccountRoutes.register(server.routes)
        FileRoutes.register(server.routes)
        Orders.register(server.routes)
        OrderRoutes.register(server.routes)
        SettlementRoutes.register(server.routes)
        DriverRoutes.register(server.routes)
        CarRoutes.register(server.routes)
    }
}
