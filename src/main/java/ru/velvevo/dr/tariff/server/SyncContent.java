/*
 * Names each synchronized data kind with a local table and a server object, grouped into LK_DATA
 * and DATA.
 */
package ru.velvevo.dr.tariff.server;

public enum SyncContent {
		/**
		 * BlackListLk and BlackList share the black_list table and differ only in server object
		 * name.
		 */
		CallsLk("calls_lk", "call_lk"), SmsLk("sms_lk", "sms_lk"), InternetLk("internet_lk", "inet_lk"), OtherLk("other_costs", "other_lk"), BlackListLk("black_list", "blocked_contacts"), BlackList("black_list", "blocked_contacts_device"), Contacts("contacts", "contacts_device");
		public static final SyncContent[] LK_DATA = {CallsLk, SmsLk, InternetLk, OtherLk, BlackListLk};
		public static final SyncContent[] DATA = {BlackList, Contacts};
		public final String serverObjectName;
		public final String tableName;
		/**
		 * Takes the table name first, then the server object name, the reverse of the field
		 * declarations.
		 */
		private SyncContent(String tableName, String serverObjectName) {
			this.tableName = tableName;
			this.serverObjectName = serverObjectName;
		}
	}
