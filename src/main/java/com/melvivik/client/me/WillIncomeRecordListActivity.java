/*
 * Reuses the paged list of AccountRecordListActivity and changes only the title and the request,
 * passing the given page and size to getTeacherWillIncomeRecords.
 */
package com.melvivik.client.me;

import com.common.net.CommonHandler;
import com.melvivik.client.api.teacher.TeacherApis;

/**
 * Paged list of the teacher's pending income, in the same list and rows as the account records.
 */
public class WillIncomeRecordListActivity extends AccountRecordListActivity {

	@Override
	protected String setTitleName() {
		return "待入账记录";
	}

	@Override
	protected void requestRecords(String page, int pagesize, CommonHandler handler) {
		TeacherApis.getTeacherWillIncomeRecords(appInterface, page, pagesize, handler);
	}
}
