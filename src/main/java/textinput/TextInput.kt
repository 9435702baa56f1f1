/*
 * Holds edited text with its composing range, and an optional autofill that carries such a state.
 */
package textinput

class EditState(val text: CharSequence, val composingStart: Int, val composingEnd: Int)

class Configuration(val autofill: Autofill?) {
    class Autofill(val editState: EditState)
}
