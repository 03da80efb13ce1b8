/*
 * Builds a FieldView from an attribute set that gives its title, a text field type and a default
 * value. It checks that the title and value views show them, and that a value given to setValue
 * comes back from getValue.
 */
package com.velmemex.education.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.talsalin.education.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FieldViewTest {
    @Test
    public void showsItsLabelAndValue() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // buildAttributeSet passes the custom attributes to the constructor as if read from layout
        // XML, with no layout file needed.
        FieldView field = new FieldView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fieldTitle, "行业")
                .addAttribute(R.attr.fieldType, "text")
                .addAttribute(R.attr.defaultValue, "教育")
                .build());

        assertEquals("行业", ((TextView) field.findViewById(R.id.tv_field_name)).getText().toString());
        // The default value is shown in the value view before any setValue call.
        assertEquals("教育", ((TextView) field.findViewById(R.id.et_field_value)).getText().toString());
        field.setValue("金融");
        assertEquals("金融", field.getValue());
    }
}
