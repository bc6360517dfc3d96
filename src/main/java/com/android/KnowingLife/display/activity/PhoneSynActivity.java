/*
 * Backs up the phone's contacts to a server and restores them from it, each direction started only
 * after a confirmation dialog. For upload, dealWithData reads every contact from the contacts
 * provider on a background thread and passes the list to PostPhoneBookTask. The outcome returns
 * through mInterface as messages to handler. For download, GetPhoneBookTask reports through
 * sInterface. After a second confirmation, InsertContactsTask deletes the device's contacts and
 * inserts the downloaded ones in batched provider operations. The shared wait_Dialog is replaced
 * by each showProgressDialog call and is then updated or closed by the handler and both tasks.
 */
package com.android.KnowingLife.display.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.GetPhoneBookTask;
import com.android.KnowingLife.Task.PostPhoneBookTask;
import com.android.KnowingLife.db.MainDbLocalAdater;
import com.android.KnowingLife.display.widget.NormalTextDialog;
import com.android.KnowingLife.model.dto.AuxPhoneBook;
import com.android.KnowingLife.model.dto.AuxPhoneBookItem;
import com.android.KnowingLife.model.interfaces.DialogListener;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;
import java.util.List;

public class PhoneSynActivity extends BaseActivity
{
	private TextView txt_account;
	private TextView txt_count;
	private ImageButton btn_syn_up;// 上传
	private ImageButton btn_syn_down;// 下载
	
	private MainDbLocalAdater DbLocalAdater;

	private int count;
	private ProgressDialog wait_Dialog;
	/**
	 * Runs on the thread that created the activity, so the other threads hand UI work to it.
	 * Codes: -1 is an error with its text in obj; 1 is upload success; 2 is download success; 3 is
	 * progress, with arg1 the current item, arg2 the total and obj the message.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case -1:
				if (wait_Dialog!=null) {
					wait_Dialog.cancel();
				}
				Toast.makeText(PhoneSynActivity.this, (String)msg.obj, Toast.LENGTH_LONG).show();
				break;
			case 1:
				if (wait_Dialog!=null) {
					wait_Dialog.cancel();
				}
				Toast.makeText(PhoneSynActivity.this, R.string.string_upload_suc, Toast.LENGTH_LONG).show();
				break;
			case 2:
				if (wait_Dialog!=null) {
					wait_Dialog.cancel();
				}
				Toast.makeText(PhoneSynActivity.this, R.string.string_download_suc, Toast.LENGTH_LONG).show();
				break;
			case 3:
				// Max is set before progress because the bar clamps progress to its max. With the
				// default max of 100, progress 140 of 300 would otherwise show as 100. No null
				// check is made here because code 3 is sent only from getAllInfo, which runs after
				// onPreExecute has created the dialog.
				wait_Dialog.setMax(msg.arg2);
				wait_Dialog.setProgress(msg.arg1);
				wait_Dialog.setMessage((String) msg.obj);
				break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonesyn_layout);
		initData();
		initView();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloads the local count and account name each time the screen returns to the front. This
		// relies on initData having created DbLocalAdater in onCreate.
		count = DbLocalAdater.getLocalNumberCount();
		txt_count.setText(count + "");
		txt_account.setText(UserUtil.getFUserName());
	}

	public void initData()
	{
		DbLocalAdater = new MainDbLocalAdater(this);
	}

	public void initView()
	{
		Button btn_white = (Button) findViewById(R.id.btn_back);
		btn_white.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();

			}
		});
		txt_account = (TextView) findViewById(R.id.txt_syn_account);
		txt_count = (TextView) findViewById(R.id.txt_syn_number_count);
		btn_syn_up = (ImageButton) findViewById(R.id.btn_syn_up);
		btn_syn_down = (ImageButton) findViewById(R.id.btn_syn_down);
		btn_syn_up.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				showDialog(getString(R.string.string_upload_backup_dialog), 1);
			}
		});
		btn_syn_down.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				showDialog(getString(R.string.string_download_backup_dialog), 2);
			}
		});

	}
	private void showDialog(String str, final int flag)
	{
		NormalTextDialog normalTextDialog = new NormalTextDialog(
				PhoneSynActivity.this, R.style.MyDialog, str,
				getString(R.string.btn_sure), getString(R.string.btn_cancel),
				new DialogListener()
				{

					@Override
					public void onPositive()
					{
						// Flag 1 starts the upload path; any other value starts the download path.
						if (flag == 1)
						{
							new dealWithData().execute();
						}
						else
						{
							new GetPhoneBookTask(sInterface).execute();
						}

					}

					@Override
					public void onNegative()
					{
						// 不需要什么内容
					}
				});
		normalTextDialog.show();
	}
	
	
    /**
     * Reads every contact sorted by display name with localized collation, filling phones and
     * emails from DbLocalAdater by contact id. It runs on the background thread of dealWithData. A
     * null name becomes an empty string, and an empty provider gives an empty list with no
     * progress messages.
     */
    public List<AuxPhoneBook> getAllInfo() {
    	List<AuxPhoneBook> detail = new ArrayList<AuxPhoneBook>();
    	
    	 ContentResolver resolver = getContentResolver();
    	 Cursor cursor = resolver.query(Contacts.CONTENT_URI, null, null, null,
    			  "display_name COLLATE LOCALIZED ");
    			 int total = cursor.getCount();
    			 int count= 1;
    		while (cursor.moveToNext()) {
             AuxPhoneBook auxPhoneBook  = new AuxPhoneBook();

             // 姓名，自定义的字段
             int contactId = cursor.getInt(cursor
                     .getColumnIndex(Contacts._ID));
             String name = cursor.getString(cursor
                     .getColumnIndex(Contacts.DISPLAY_NAME));
             if(name == null){
            	 name = "";
             }
             auxPhoneBook.setFName(name);
             auxPhoneBook.setLPhones(DbLocalAdater.getPhoneInfo(contactId));
             auxPhoneBook.setLEmails(DbLocalAdater.getEmailInfo(contactId));
             // Progress is sent on every 20th contact and on the last one, counting from 1. For
             // example, 45 contacts give messages at 20, 40 and 45.
             if(count%20 == 0 || count==total){
                Message msg = new Message();
   						msg.what = 3;
   						msg.arg1 = count;
   						msg.arg2 = total;
   						msg.obj = getString(R.string.string_uploading);
   						handler.sendMessage(msg);
             }
             detail.add(auxPhoneBook);
             count++;
         
     }
	     cursor.close();
         return detail;
    }

	/**
	 * Upload step one: the progress dialog is shown on the UI thread before the background read,
	 * and the result is handed to the network task afterwards.
	 */
	class dealWithData extends AsyncTask<String, String, List<AuxPhoneBook>>{
		
		

		@Override
		protected void onPreExecute() {
			showProgressDialog(getString(R.string.string_deal_data));
			super.onPreExecute();
		}

		@Override
		protected List<AuxPhoneBook> doInBackground(String... params) {
			return getAllInfo();
		}

		@Override
		protected void onPostExecute(List<AuxPhoneBook> result) {
			dimissDialog();
			// With contacts found, wait_Dialog stays open until the upload listener's message
			// cancels it. With none, it is closed here and the user is told there is nothing to
			// send.
			if(result != null && result.size() != 0){
				new PostPhoneBookTask(mInterface, result).execute();
			}else {
				if (wait_Dialog != null) {
					wait_Dialog.dismiss();
				}
				showToastLong(getString(R.string.string_no_contact));
			}
			super.onPostExecute(result);
		}
		
	}
	
	
	/**
	 * Upload result listener. It only builds messages for handler, which closes wait_Dialog and
	 * shows the toast on the handler's thread.
	 */
	TaskBaseListener<String> mInterface = new TaskBaseListener<String>()
	{
		
		

		@Override
		public void onPasswordError(String message)
		{
			
		}

		@Override
		public void onTaskStart()
		{
		}

		@Override
		public void onTaskEnd()
		{
		}

		@Override
		public void onSuccess(String result)
		{
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}

		@Override
		public void onNoWeb()
		{
			Message msg = new Message();
			msg.what = -1;
			// A missing network is reported through the same error code as a failure, with a fixed
			// text instead of the server's.
			msg.obj = getString(R.string.string_net_err);
			handler.sendMessage(msg);
		}

		@Override
		public void onFail(String error)
		{
			
			Message msg = new Message();
			msg.what = -1;
			msg.obj = error;
			handler.sendMessage(msg);
		}

	};
	
	
	/**
	 * Download listener. It shows a waiting dialog while the request runs, and a successful result
	 * leads to the insert confirmation.
	 */
	TaskBaseListener<List<AuxPhoneBook>> sInterface = new TaskBaseListener<List<AuxPhoneBook>>()
	{

		@Override
		public void onPasswordError(String message)
		{
			
		}

		@Override
		public void onTaskStart()
		{
			showDialogByStr(getString(R.string.string_getting_data));
		}

		@Override
		public void onTaskEnd()
		{
			dimissDialog();

		}

		@Override
		public void onSuccess(List<AuxPhoneBook> result)
		{
			InsertInfoToContacts(result);
		}

		@Override
		public void onNoWeb()
		{
			Toast.makeText(PhoneSynActivity.this, getString(R.string.string_net_err), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onFail(String error)
		{
			Toast.makeText(PhoneSynActivity.this, error, Toast.LENGTH_LONG).show();
		}

	};
	
	private void InsertInfoToContacts(
			final List<AuxPhoneBook> detail)
	{
		// An empty or null download leaves the phone's contacts untouched; nothing is deleted.
		if(detail == null || detail.size()==0){
			showToastLong(getString(R.string.string_no_contact));
			return;
		}else {
			NormalTextDialog tDialog = new NormalTextDialog(this, R.style.MyDialog,
					getString(R.string.string_cloud_num)+detail.size()+getString(R.string.string_alert_insert_contacts), getString(R.string.btn_sure), getString(R.string.btn_cancel), new DialogListener() {
						@Override
						public void onPositive() {
							// The insert task removes existing contacts before adding any new one.
							new InsertContactsTask(detail).execute();
						}
						@Override
						public void onNegative() {
						}
					});
			tDialog.show();
		}
		
	}

	/**
	 * 删除手机存储的全部联系人
	 */
	private void deleteAllContacts() {
		// Collects one RawContacts delete per contact id. It commits when the counter reaches 400
		// and again at the last row; after 400, the rest go in one batch. For example, 1000
		// contacts commit as 400 and then 600. If a commit throws, ops is not cleared, so those
		// deletes are sent again with the next commit.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // 查询语句，返回contact_id字段
        Cursor cursor = getContentResolver().query(Contacts.CONTENT_URI,new String[]{Contacts._ID},null,null,null);
        // An empty provider fails moveToFirst and nothing is deleted. Otherwise the counter i runs
        // from 1 to the row count alongside the cursor.
        if (cursor.moveToFirst()) {
            int i = 1;
            while (i <= cursor.getCount()) {
                int contactId = cursor.getInt(0);
                ops.add(ContentProviderOperation.newDelete(
                        ContactsContract.RawContacts.CONTENT_URI)
                        .withSelection(ContactsContract.RawContacts.CONTACT_ID
                                + "=?",
                                new String[] { String.valueOf(contactId) })
                        .build());
                // 第400条和最后一条时批量提交
                if ((i == 400) || i == cursor.getCount()) {
                    try {
                        getContentResolver().applyBatch(
                                ContactsContract.AUTHORITY, ops);
                        ops.clear();
                    	} catch (RemoteException e) {
							e.printStackTrace();
						} catch (OperationApplicationException e) {
							e.printStackTrace();
						}
                    }
                // 每调用一次moveToNext，游标会下滑一条记录
                cursor.moveToNext();
                i++;
            }
        }
        cursor.close();
    }
	
	/**
	 * Inserts downloaded contacts in batches of 20 people, returning the number of people whose
	 * batch was committed as the new count.
	 */
	class InsertContactsTask extends AsyncTask<Void, Integer, Integer>{
		public InsertContactsTask(List<AuxPhoneBook> detail) {
			super();
			this.detail = detail;
		}

		/**
		 * The downloaded people to write. It is read by doInBackground and by onPostExecute for
		 * the final comparison.
		 */
		List<AuxPhoneBook> detail;
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showProgressDialog(getString(R.string.inserting_no_cancel));
		}
		
		/**
		 * 向通讯录添加联系人
		 */
		@Override
		protected Integer doInBackground(Void... params)
		{
			// Old contacts are deleted first, on this background thread, so the inserted list
			// replaces the phone's contacts rather than adding to them.
			deleteAllContacts();
			int total = detail.size();
			wait_Dialog.setMax(total);
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			int failed = 0;
			int batchStart = 0;
			for (int i = 0; i < total; i++)
			{
				// Position of this person's RawContacts insert within the current batch. Data rows
				// back-reference it so they attach to the id created in the same applyBatch.
				// Because operations is cleared after each commit, it restarts at 0. For example,
				// a first person with a name and two phones uses four entries, so the second
				// person's index is 4.
				int rawContactInsertIndex = operations.size();
				try {
					// Null account type and name make a device-local raw contact not tied to any
					// account.
					operations.add(ContentProviderOperation
							.newInsert(RawContacts.CONTENT_URI)
							.withValue(RawContacts.ACCOUNT_TYPE, null)
							.withValue(RawContacts.ACCOUNT_NAME, null).build());

						
						// 向联系人URI添加联系人名字
						operations
								.add(ContentProviderOperation
										.newInsert(Data.CONTENT_URI)
										.withValueBackReference(
												Phone.RAW_CONTACT_ID,
												rawContactInsertIndex)
										.withValue(Data.MIMETYPE,
												StructuredName.CONTENT_ITEM_TYPE)
										.withValue(StructuredName.DISPLAY_NAME,
												detail.get(i).getFName()).build());
						// 向联系人URI添加联系人的电话
						List<AuxPhoneBookItem> auxPhoneBook =  detail.get(i).getLPhones();
						List<AuxPhoneBookItem> auxEmailBook =  detail.get(i).getLEmails();
						for (int j = 0; j < auxPhoneBook.size(); j++) {
							// Entries with an empty value are skipped, so they create no phone
							// row.
							if(auxPhoneBook != null && !auxPhoneBook.get(j).getFValue().equals("")){
								
								int phoneType;
								String customLabel = null;
								String typeCode = auxPhoneBook.get(j).getFTypeCode();
								// Codes that compare at or above "a" case-insensitively become 10
								// plus their distance from "a", so "a" becomes 10 and "B" becomes
								// 11. Digit codes sort below "a" and are parsed as numbers, so "2"
								// stays 2.
								if(typeCode.compareToIgnoreCase("a")>=0){
									phoneType = typeCode.compareToIgnoreCase("a")+10;
								}else{
									phoneType = Integer.parseInt(typeCode);
								}
								// Type 0 is the provider's custom type, the only one that carries
								// a label; every other type gets a null label.
								if(phoneType == 0){
									customLabel = auxPhoneBook.get(j).getFCustomName();
								}
								operations
								.add(ContentProviderOperation
										.newInsert(Data.CONTENT_URI)
										.withValueBackReference(
												Phone.RAW_CONTACT_ID,
												rawContactInsertIndex)
										.withValue(Data.MIMETYPE,
												Phone.CONTENT_ITEM_TYPE)
										// 联系人的电话号码
										.withValue(Phone.NUMBER,
												auxPhoneBook.get(j).getFValue())
										// 电话类型
										.withValue(Phone.TYPE,
												phoneType)
										.withValue(Phone.LABEL, 
												customLabel)
										.build());

							}
						}
						for (int j = 0; j < auxEmailBook.size(); j++) {
							// 添加Email资料
							if(auxEmailBook != null && !auxEmailBook.get(j).getFValue().equals("")){
							
								// The email code must be numeric. A non-numeric code throws into
								// the per-person catch, which skips the rest of that person's rows
								// and the batch check for this index.
								int emailType = Integer.parseInt(auxEmailBook.get(j).getFTypeCode());
								String customLabel = null;
								if(emailType == 0){
									customLabel = auxEmailBook.get(j).getFCustomName();
								}
							operations
									.add(ContentProviderOperation
											.newInsert(Data.CONTENT_URI)
											.withValueBackReference(
													Email.RAW_CONTACT_ID,
													rawContactInsertIndex)
											.withValue(Data.MIMETYPE,
													Email.CONTENT_ITEM_TYPE)
											// 联系人的Email地址
											.withValue(Email.DATA,auxEmailBook.get(j)
													.getFValue())
											// 该联系人Email的类型
											.withValue(Email.TYPE,
													emailType)
											.withValue(Email.LABEL, 
													customLabel)
											.build());
							}
						}

						// Number of people handled so far. A batch is committed every 20 people
						// and at the last one; for 45 people, that is after 20, 40 and 45.
						int inserted = i + 1;
					if (inserted % 20 == 0 || inserted == total)
					{
						boolean committed = false;
						try
						{
							getContentResolver().applyBatch(
									ContactsContract.AUTHORITY, operations);
							committed = true;
						}
						catch (RemoteException e)
						{
							e.printStackTrace();
						}
						catch (OperationApplicationException e)
						{
							e.printStackTrace();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						if (!committed)
						{
							// A failed commit counts every person added since the previous commit.
							// For example, if the batch from 20 to 40 fails for 45 people, failed
							// becomes 20 and the result is 25.
							failed += inserted - batchStart;
						}
						batchStart = inserted;
						operations.clear();
						// Reports the zero-based index, so the last report is total minus 1
						// against the max set to total.
						publishProgress(i);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
					

			}
			return total - failed;
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
			wait_Dialog.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			super.onPostExecute(result);
			wait_Dialog.dismiss();
			// The count label shows the people committed. A partial result is shown as committed
			// over total instead of the success text.
			txt_count.setText(result + "");
			
			if (result < detail.size()) {
				Toast.makeText(PhoneSynActivity.this, result + "/" + detail.size(), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(PhoneSynActivity.this, R.string.string_download_suc, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	
	private void showProgressDialog(String msg)
	{
		// Creates a new dialog on each call and replaces the shared reference. It cannot be
		// cancelled, and its max is 100 until a caller sets the real total.
		wait_Dialog = new ProgressDialog(this);
		wait_Dialog.setMessage(msg);
		wait_Dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		wait_Dialog.setCancelable(false);
		wait_Dialog.setProgress(0);
		wait_Dialog.setMax(100);
		wait_Dialog.show();
	}
	@Override
	protected int getLayoutId()
	{
		// The layout is set by setContentView in onCreate instead.
		return -1;
	}
	
}
