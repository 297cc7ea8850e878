package android.databinding;

/**
 * The component data binding hands to each binding class. Every binding adapter in this app is
 * static, so it carries nothing.
 */
public interface DataBindingComponent {
}
