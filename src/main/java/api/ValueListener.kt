/*
 * Callback interface that receives an integer code paired with a nullable value of any type.
 */
package api

interface ValueListener {
    fun onValue(code: Int, value: Any?)
}
