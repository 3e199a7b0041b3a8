/*
 * Lets a fragment receive an activity result's codes and Intent.
 */
package com.common.client.interfaces;

import android.content.Intent;

public interface IFragment {
	public void onDoAfterActivityResult(int requestCode, int resultCode, Intent data);
	
}
