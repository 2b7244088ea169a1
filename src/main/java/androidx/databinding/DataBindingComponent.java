package androidx.databinding;

/**
 * What the data binding compiler generates into the app: the binding adapters' component. The app's
 * layouts use no instance binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
