/*
 * An empty marker interface that declares no members.
 */
package emitters

interface BufferedEmitter
