/*
 * Listener a ReaderNetListenerTask may be given for its network work.
 */
package listener

interface NetTaskListener
