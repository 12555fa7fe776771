/*
 * Marks a class the router creates once, by its no-arg constructor, and hands out by path.
 */
package com.torbedor.router.api

interface IProvider
