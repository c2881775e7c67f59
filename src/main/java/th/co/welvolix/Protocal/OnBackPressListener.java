/*
 * Declares a single callback, onBackPressed, that answers with a boolean.
 */
package th.co.welvolix.Protocal;

public interface OnBackPressListener {
    boolean onBackPressed();
}
