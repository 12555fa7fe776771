/*
 * The row an empty search result starts with: a button that leads to the book store tab.
 */
package app.search.model

class BookStoreJumpItem
