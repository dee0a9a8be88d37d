/*
 * Callback interface that receives a list of strings whenever that list changes.
 */
package helper;

import java.util.List;

public interface OnCustomerListChangedListener {
    void onNoteListChanged(List<String> customers);
}
