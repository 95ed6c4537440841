package com.obretec.pushmsgfcm;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreAndFilterTest {

	@Test
	public void messageStoreSavesListsAndDeletes() {
		FcmMessageDataSource store = new FcmMessageDataSource(RuntimeEnvironment.getApplication());
		store.open();
		store.save("2026-12-01 08:00:00", "first", "s1", "T1");
		store.save("2026-12-02 08:00:00", "second", "s2", "T2");
		store.save("2026-12-03 08:00:00", "third", "s3", "T3");

		List<FcmMessage> newest = store.get("2");
		assertEquals(2, newest.size());
		assertEquals("third", newest.get(0).getMessage());
		assertEquals("s2", newest.get(1).getSender());
		assertEquals("T2", newest.get(1).getTitle());

		store.delete("2026-12-02 00:00:00");
		assertEquals(2, store.get("10").size());
		assertEquals("second", store.get("10").get(1).getMessage());

		store.deletemsg(newest.get(0).getId());
		assertEquals("second", store.get("10").get(0).getMessage());
		assertEquals(1, store.get("10").size());

		store.deleteall();
		assertEquals(0, store.get("10").size());
	}

	@Test
	public void lengthFilterRejectsTypingPastMax() {
		EditText field = new EditText(RuntimeEnvironment.getApplication());
		field.setFilters(new InputFilter[] { new InputFilterMinMaxLength(1, 3) });
		field.append("a");
		field.append("b");
		field.append("c");
		assertEquals("abc", field.getText().toString());
		field.append("d");
		assertEquals("abc", field.getText().toString());
		field.getText().replace(0, 3, "xy"); // a selection replaced
		assertEquals("xy", field.getText().toString());

		field.setFilters(new InputFilter[] { new InputFilterMinMaxLength(2, 4) });
		field.setText("");
		field.append("a");
		assertEquals("a", field.getText().toString());
	}
}
