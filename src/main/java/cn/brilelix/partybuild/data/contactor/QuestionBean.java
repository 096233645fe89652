/*
 * Picker entry with an id; getPickerViewText returns text, which is what the picker library shows
 * for the entry.
 */
package cn.brilelix.partybuild.data.contactor;

import com.bigkoo.pickerview.model.IPickerViewData;

public class QuestionBean implements IPickerViewData {

    private int id;
    private String text;

    public QuestionBean() {
    }

    public int getId() {
        return id;
    }

    @Override
    public String getPickerViewText() {
        return text;
    }
}
