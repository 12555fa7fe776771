/*
 * One module's route table: map() registers its paths with the Router singleton.
 */
package com.torbedor.router.api

interface RouteMapper {
    fun map()
}
