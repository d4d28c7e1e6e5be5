/*
 * Activity with a form for reporting a review or a comment. It takes the session and service
 * registry from the app component and binds the reason and email inputs and the submit and cancel
 * buttons. The report details come from the intent extras. The reason is prefilled from a string
 * array, and the email and focus depend on login state. Both buttons delegate to
 * ReportReviewClickListener, with mode 0 for submit and 1 for cancel.
 */
package com.bratatro.mooreader.library.store.bookdetails;

import app.bookshelf.db.BookshelfDao;
import app.sync.DownloadManager;
import app.bookdetails.ReportReviewClickListener;

import app.library2.ServiceRegistry;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;

import app.account.SessionManager;

import app.di.AppComponent;

public class ReportReviewActivity extends LibraryBaseActivity {		// 檢舉頁面
	public static final int DEFAULT_REPORT_ID = 0;

	public EditText reasonInput;
	public EditText emailInput;
	public TextView submitButton;
	public TextView cancelButton;
	public String[] reasonOptions;

	public int reportId;
	/**
	 * Copied from the intent extras; each string is null when its extra is absent.
	 */
	public String reportType, reviewSerial, bookId, bookName, reviewer, reviewContent, commentSerial, commenter, commentContent;

	// -- Controller
	public SessionManager userSession;
	public ServiceRegistry apiClient;
	// -- Controller


	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_review);

		AppComponent appComponent = getAppComponent();
		bookStore = (DownloadManager) appComponent.downloadManagerProvider.get();
		loanManager = (BookshelfDao) appComponent.bookshelfDaoProvider.get();
		userSession = (SessionManager) appComponent.sessionManagerProvider.get();
		apiClient = (ServiceRegistry) appComponent.serviceRegistryProvider.get();

		reasonInput = findViewById(R.id.report_reason);
		emailInput = findViewById(R.id.report_email);
		submitButton = findViewById(R.id.tv_report_done);
		cancelButton = findViewById(R.id.tv_report_cancel);
		// The reason options are loaded before the extras are read, since reportId indexes into
		// this array.
		reasonOptions = getResources().getStringArray(R.array.report_reason_options);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			reportId = bundle.getInt("reportId");
			reportType = bundle.getString("reportType");
			reviewSerial = bundle.getString("reviewSerial");
			bookId = bundle.getString("bookId");
			bookName = bundle.getString("bookName");
			reviewer = bundle.getString("reviewer");
			reviewContent = bundle.getString("reviewContent");
			commentSerial = bundle.getString("commentSerial");
			commenter = bundle.getString("commenter");
			commentContent = bundle.getString("commentContent");
			}

		// reportId stays 0 when there are no extras or the key is missing, so the first option is
		// used.
		reasonInput.setText(reasonOptions[reportId]);

		// With no session neither branch runs, so the email stays as laid out and the keyboard
		// mode is unchanged.
		if (userSession != null) {
			if (!userSession.isLoggedIn()) {
				// Logged out: the email field is cleared and focused, and the keyboard is shown
				// for typing an address.
				this.emailInput.setText("");
				this.emailInput.requestFocus();
				this.emailInput.setSelection(this.emailInput.getText().length());
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

			} else {
				// Logged in: the account email is filled in and focus goes to the reason with the
				// cursor at its end, so the prefilled text can be extended.
				this.emailInput.setText(userSession.user.email);
				this.reasonInput.requestFocus();
				this.reasonInput.setSelection(this.reasonInput.getText().length());
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			}
		}

		submitButton.setOnClickListener(new ReportReviewClickListener(this,0));		// 檢舉送出鈕
		cancelButton.setOnClickListener(new ReportReviewClickListener(this,1));		// 檢舉取消鈕


	}
}
