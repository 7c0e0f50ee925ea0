// Stands in for the androidx data-binding runtime (androidx.databinding:databinding-runtime), which
// is not served by Maven Central: only the members the app's generated binding code calls.
package androidx.databinding;

/**
 * Supplies binding adapters to generated bindings. The app declares no binding adapters, so it
 * has no members.
 */
public interface DataBindingComponent {
}
