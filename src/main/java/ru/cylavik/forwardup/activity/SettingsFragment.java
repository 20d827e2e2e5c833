/*
 * Shows a settings screen of checkboxes and stores their states through HighPreferences so that
 * the same choices come back the next time the view is built. On view creation the boxes are
 * filled either with fixed defaults or with stored values, chosen by the "startPref" key. Tapping
 * save writes every box state, the terminal display flags and two section flags, sets the section
 * visibility strings on the static StateCheck fields, and then attaches listeners that write each
 * later toggle straight away. Payment box states are stored as "visible"/"gone", while the section
 * and terminal box states are stored as "true"/"false", and each load path decodes its own format.
 */
package ru.cylavik.forwardup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import ru.cylavik.forwardup.R;
import ru.cylavik.forwardup.base.StateCheck;
import ru.cylavik.forwardup.files.HighPreferences;

//
// Экран настроек приложения
//
public class SettingsFragment extends Fragment {


	/**
	 * Two section boxes sit above nine terminal boxes (t*) and nine payment boxes (p*). Each box
	 * is tied only by the code below to a "...Checked" key, and each terminal box also to a
	 * display key.
	 */
	CheckBox monitorBlock;
	CheckBox paymentSearchBlock;
    CheckBox tid;
	CheckBox tname;
	CheckBox tamount;
	CheckBox tnotes;
	CheckBox taddress;
	CheckBox tlastcontime;
	CheckBox tlastpaytime;
	CheckBox tlastpaycom;
	CheckBox tsim;
	CheckBox pid;
	CheckBox poperator;
	CheckBox psum;
	CheckBox pstatus;
	CheckBox precieved;
	CheckBox penrolled;
	CheckBox psession;
	CheckBox pbegin;
	CheckBox pend;
	Button saveSettings;
	Button logSettings;

	/**
	 * Preference keys. Keys without the "Checked" suffix hold "visible" or "gone". Keys with the
	 * suffix hold box states, as "true"/"false" for the two sections and the terminal boxes, or as
	 * "visible"/"gone" for the payment boxes once save has run.
	 */
	String monitorBlockTitle = "MonitorBlock";
	String paymentSearchBlockTitle = "PaymentSearch";
	String terminalId = "TerminalId";
	String terminalName = "TerminalName";
	String terminalNotes = "TerminalNotes";
	String terminalAmount = "TerminalAmount";
	String terminalAddress = "TerminalAddress";
	String terminalLastConTime = "TerminalLastConTime";
	String terminalLastPayTime = "TerminalLastPayTime";
	String terminalLastPayCom = "TerminalLastPayCom";
	String terminalSim = "TerminalSim";
	String monitorBlockTitleChecked = "MonitorBlockChecked";
	String paymentSearchBlockTitleChecked = "PaymentSearchChecked";
	String terminalIdChecked = "TerminalIdChecked";
	String terminalNameChecked = "TerminalNameChecked";
	String terminalNotesChecked = "TerminalNotesChecked";
	String terminalAmountChecked = "TerminalAmountChecked";
	String terminalAddressChecked = "TerminalAddressChecked";
	String terminalLastConTimeChecked = "TerminalLastConTimeChecked";
	String terminalLastPayTimeChecked = "TerminalLastPayTimeChecked";
	String terminalLastPayComChecked = "TerminalLastPayComChecked";
	String terminalSimChecked = "TerminalSimChecked";
	String paymentIdChecked = "PaymentIdChecked";
	String paymentOperatorChecked = "PaymentOperatorChecked";
	String paymentSumChecked = "PaymentSumChecked";
	String paymentStatusChecked = "PaymentStatusChecked";
	String paymentRecievedChecked = "PaymentRecievedChecked";
	String paymentEnrolledChecked = "PaymentEnrolledChecked";
	String paymentSessionChecked = "PaymentSessionChecked";
	String paymentBeginChecked = "PaymentBeginChecked";
	String paymentEndChecked = "PaymentEndChecked";





	/**
	 * Built anew in each onCreateView from the host activity. Every read and write of this screen
	 * goes through it.
	 */
	HighPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fragment is attached by the time onCreate runs, so getActivity() returns the host
		// here.
		Log.d("SettingsFragment", getActivity().toString());
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fragment_settings, container,
				false);

		// Every lookup must come before loadBasicPref or loadCustomPref, because both call
		// setChecked on these fields.
		monitorBlock = (CheckBox) rootView.findViewById(R.id.monitoringBlock);
		paymentSearchBlock =(CheckBox) rootView.findViewById(R.id.paymentSearchBlock);
		tid = (CheckBox) rootView.findViewById(R.id.monitoringIdBlock);
		tname = (CheckBox) rootView.findViewById(R.id.monitoringNameBlock);
		tnotes = (CheckBox) rootView.findViewById(R.id.monitoringNotesBlock);
		tamount = (CheckBox) rootView.findViewById(R.id.monitoringAmountBlock);
		taddress = (CheckBox) rootView.findViewById(R.id.monitoringAddressBlock);
		tlastcontime = (CheckBox) rootView.findViewById(R.id.monitoringLastContTime);
		tlastpaytime = (CheckBox) rootView.findViewById(R.id.monitoringPayTime);
		tlastpaycom = (CheckBox) rootView.findViewById(R.id.monitoringPayCom);
		tsim = (CheckBox) rootView.findViewById(R.id.monitoringSimBlock);
		pid = (CheckBox) rootView.findViewById(R.id.paymentIdBlock);
		poperator = (CheckBox) rootView.findViewById(R.id.paymentOperatorBlock);
		psum = (CheckBox) rootView.findViewById(R.id.paymentSumBlock);
		pstatus = (CheckBox) rootView.findViewById(R.id.paymentStatusBlock);
		precieved = (CheckBox) rootView.findViewById(R.id.paymentRecievedBlock);
		penrolled = (CheckBox) rootView.findViewById(R.id.paymentEnrolledBlock);
		psession = (CheckBox) rootView.findViewById(R.id.paymentSessionBlock);
		pbegin = (CheckBox) rootView.findViewById(R.id.paymentBeginBlock);
		pend = (CheckBox) rootView.findViewById(R.id.paymentEndBlock);


		saveSettings = (Button) rootView.findViewById(R.id.saveBtn);
		logSettings = (Button) rootView.findViewById(R.id.logBtn);
		preferences = new HighPreferences(getActivity());



		// The string must be exactly "true" to get the defaults. Save stores "false", so every
		// view built after the first save takes the stored-values path.
		if (preferences.loadPref("startPref").equals("true")) {
			loadBasicPref();
		}
		else {
			loadCustomPref();

		}



		// Writes states in passes, where a later write to the same key replaces an earlier one.
		// After that it attaches the toggle listeners and clears the first-start flag.
		saveSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("Test", "onClickListener ist gestartet");
				Log.d("SavePref", String.valueOf(monitorBlock.isChecked()));

				// First pass: String.valueOf gives "true" or "false" for all twenty "...Checked"
				// keys.
				preferences.savePref(monitorBlockTitleChecked, String.valueOf(monitorBlock.isChecked()));
				preferences.savePref(paymentSearchBlockTitleChecked, String.valueOf(paymentSearchBlock.isChecked()));
                preferences.savePref(terminalIdChecked, String.valueOf(tid.isChecked()));
                preferences.savePref(terminalNameChecked, String.valueOf(tname.isChecked()));
                preferences.savePref(terminalNotesChecked, String.valueOf(tnotes.isChecked()));
                preferences.savePref(terminalAmountChecked, String.valueOf(tamount.isChecked()));
                preferences.savePref(terminalAddressChecked, String.valueOf(taddress.isChecked()));
                preferences.savePref(terminalLastConTimeChecked, String.valueOf(tlastcontime.isChecked()));
                preferences.savePref(terminalLastPayTimeChecked, String.valueOf(tlastpaytime.isChecked()));
				preferences.savePref(terminalLastPayComChecked, String.valueOf(tlastpaycom.isChecked()));
				preferences.savePref(terminalSimChecked, String.valueOf(tsim.isChecked()));
				// The nine payment keys written here as "true"/"false" are written again further
				// down with the "visible"/"gone" form, and that later value is the one that stays.
				preferences.savePref(paymentIdChecked, String.valueOf(pid.isChecked()));
                preferences.savePref(paymentOperatorChecked, String.valueOf(poperator.isChecked()));
                preferences.savePref(paymentSumChecked, String.valueOf(psum.isChecked()));
                preferences.savePref(paymentStatusChecked, String.valueOf(pstatus.isChecked()));
                preferences.savePref(paymentRecievedChecked, String.valueOf(precieved.isChecked()));
                preferences.savePref(paymentEnrolledChecked, String.valueOf(penrolled.isChecked()));
                preferences.savePref(paymentSessionChecked, String.valueOf(psession.isChecked()));
                preferences.savePref(paymentBeginChecked, String.valueOf(pbegin.isChecked()));
                preferences.savePref(paymentEndChecked, String.valueOf(pend.isChecked()));

				// These are static fields on StateCheck, so the new values are seen through the
				// class and not through this fragment instance. They are also stored under the two
				// section keys at the end of this handler.
				if(monitorBlock.isChecked()) {
					StateCheck.monitorVisible = "visible";
				}
				else {
					StateCheck.monitorVisible = "gone";
				}

				if (paymentSearchBlock.isChecked()) {
					StateCheck.paymentVisible = "visible";
				}
				else {
					StateCheck.paymentVisible = "gone";
				}

				// One display key per terminal box, set to "visible" when the box is checked and
				// "gone" otherwise.
				if (tid.isChecked()) {
					preferences.savePref(terminalId, "visible");
				}
				else {
					preferences.savePref(terminalId, "gone");
				}

				if (tname.isChecked()) {
					preferences.savePref(terminalName, "visible");
				}
				else {
					preferences.savePref(terminalName, "gone");
				}

				if (tnotes.isChecked()) {
					preferences.savePref(terminalNotes, "visible");
				}
				else {
					preferences.savePref(terminalNotes, "gone");
				}

				if (tamount.isChecked()) {
					preferences.savePref(terminalAmount, "visible");
				}
				else{
					preferences.savePref(terminalAmount, "gone");
				}

				if ( taddress.isChecked()) {
					preferences.savePref(terminalAddress, "visible");
				}
				else {
					preferences.savePref(terminalAddress, "gone");
				}

				if ( tlastcontime.isChecked()) {
					preferences.savePref(terminalLastConTime, "visible");
				}
				else {
					preferences.savePref(terminalLastConTime, "gone");
				}

               if ( tlastpaytime.isChecked()) {
					preferences.savePref(terminalLastPayTime, "visible");
				}
				else {
					preferences.savePref(terminalLastPayTime, "gone");
				}

				if ( tlastpaycom.isChecked()) {
					preferences.savePref(terminalLastPayCom, "visible");
				}
				else {
					preferences.savePref(terminalLastPayCom, "gone");
				}

				if ( tsim.isChecked()) {
					preferences.savePref(terminalSim, "visible");
				}
				else {
					preferences.savePref(terminalSim, "gone");
				}

				// Second write of the payment keys through checked(). For example, a checked psum
				// first stores "true" and then "visible", and loadCustomPref's
				// checkIsTrue("visible") gives true. If only "true" were kept, checkIsTrue would
				// return false and the box would come back unchecked.
				preferences.savePref(paymentIdChecked, checked(pid.isChecked()));
                preferences.savePref(paymentOperatorChecked, checked(poperator.isChecked()));
				preferences.savePref(paymentSumChecked, checked(psum.isChecked()));
				preferences.savePref(paymentStatusChecked, checked(pstatus.isChecked()));
                preferences.savePref(paymentRecievedChecked, checked(precieved.isChecked()));
                preferences.savePref(paymentEnrolledChecked, checked(penrolled.isChecked()));
                preferences.savePref(paymentSessionChecked, checked(psession.isChecked()));
                preferences.savePref(paymentBeginChecked, checked(pbegin.isChecked()));
                preferences.savePref(paymentEndChecked, checked(pend.isChecked()));

				// Section visibilities are saved last, from the values set on StateCheck.
				preferences.savePref(monitorBlockTitle, StateCheck.monitorVisible);
				preferences.savePref(paymentSearchBlockTitle, StateCheck.paymentVisible);


				// устанавливаю обработчики чекбоксов
				monitorBlock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// These listeners are attached only inside the save handler, so toggles
						// made before the first tap on save change the screen but write nothing.
						// Each tap sets them again, replacing the previous one on each box.
						Log.d("SavePref", String.valueOf(isChecked));

						// Shows or hides all nine terminal boxes together. Only this listener
						// changes their visibility, so a freshly loaded view keeps them as
						// inflated until the section box is toggled after a save.
						if (isChecked) {
							tid.setVisibility(View.VISIBLE);
							tname.setVisibility(View.VISIBLE);
							tnotes.setVisibility(View.VISIBLE);
							tamount.setVisibility(View.VISIBLE);
							taddress.setVisibility(View.VISIBLE);
							tlastcontime.setVisibility(View.VISIBLE);
							tlastpaytime.setVisibility(View.VISIBLE);
							tlastpaycom.setVisibility(View.VISIBLE);
							tsim.setVisibility(View.VISIBLE);

						}
						else {
							tid.setVisibility(View.GONE);
							tname.setVisibility(View.GONE);
							tnotes.setVisibility(View.GONE);
							tamount.setVisibility(View.GONE);
							taddress.setVisibility(View.GONE);
							tlastcontime.setVisibility(View.GONE);
							tlastpaytime.setVisibility(View.GONE);
							tlastpaycom.setVisibility(View.GONE);
							tsim.setVisibility(View.GONE);

						}


						// Writes only the "...Checked" key as "true"/"false". The "MonitorBlock"
						// display key and StateCheck.monitorVisible change only when save is
						// tapped.
						preferences.savePref(monitorBlockTitleChecked, String.valueOf(isChecked));
					}
				});


				paymentSearchBlock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Stores the section state at once, in the "true"/"false" form that
						// loadCustomPref reads with Boolean.valueOf.
						preferences.savePref(paymentSearchBlockTitleChecked, String.valueOf(isChecked));
					}
				});

				// The terminal listeners update only the "...Checked" keys. The matching display
				// keys such as "TerminalId" are rewritten only by the save tap.
				tid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						preferences.savePref(terminalIdChecked, String.valueOf(isChecked));
					}
				});

				tname.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						preferences.savePref(terminalNameChecked, String.valueOf(isChecked));
					}
				});

				tamount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						preferences.savePref(terminalAmountChecked, String.valueOf(isChecked));
					}
				});

				taddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						preferences.savePref(terminalAddressChecked, String.valueOf(isChecked));
					}
				});

				tnotes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						preferences.savePref(terminalNotesChecked, String.valueOf(isChecked));
					}
				});

				tlastcontime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						preferences.savePref(terminalLastConTimeChecked, String.valueOf(isChecked));
					}
				});

				tlastpaytime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						preferences.savePref(terminalLastPayTimeChecked, String.valueOf(isChecked));
					}
				});

				tlastpaycom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						preferences.savePref(terminalLastPayComChecked, String.valueOf(isChecked));
					}
				});

				tsim.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						preferences.savePref(terminalSimChecked, String.valueOf(isChecked));
					}
				});

				// The payment listeners go through checked(), so a toggle stores "visible"/"gone",
				// the same form as the save pass and the form checkIsTrue expects.
				pid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						preferences.savePref(paymentIdChecked, checked(isChecked));
					}
				});

				poperator.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						preferences.savePref(paymentOperatorChecked, checked(isChecked));
					}
				});

				psum.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						preferences.savePref(paymentSumChecked, checked(isChecked));
					}
				});

				pstatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						preferences.savePref(paymentStatusChecked, checked(isChecked));
					}
				});

				precieved.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						preferences.savePref(paymentRecievedChecked, checked(isChecked));
					}
				});

				penrolled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						preferences.savePref(paymentEnrolledChecked, checked(isChecked));
					}
				});

				psession.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						preferences.savePref(paymentSessionChecked, checked(isChecked));
					}
				});

				pbegin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						preferences.savePref(paymentBeginChecked, checked(isChecked));
					}
				});

				pend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						preferences.savePref(paymentEndChecked, checked(isChecked));
					}
				});


				// From now on onCreateView takes loadCustomPref instead of the defaults.
				preferences.savePref("startPref", "false");
				// Shows a short confirmation once all writes and listener setup in this handler
				// have run.
				Toast.makeText(getActivity(), "Настройки успешно сохранены", Toast.LENGTH_SHORT).show();
			}
		});


		logSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens SettingsActivity on top of the host. Nothing from this screen is put into
				// the intent.
				Intent intent = new Intent(getActivity(), SettingsActivity.class);
				startActivity(intent);
			}
		});

		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();


	}

//******************************Методы загрузки настроек

	void loadBasicPref() {
			// Defaults: every box is checked except the payment search section. Nothing is written
			// to preferences here, and the freshly inflated boxes have no listeners yet, so these
			// setChecked calls trigger no saves.
			monitorBlock.setChecked(true);
			paymentSearchBlock.setChecked(false);
			tid.setChecked(true);
			tname.setChecked(true);
			tnotes.setChecked(true);
			tamount.setChecked(true);
			taddress.setChecked(true);
			tlastcontime.setChecked(true);
			tlastpaytime.setChecked(true);
			tlastpaycom.setChecked(true);
			tsim.setChecked(true);
			pid.setChecked(true);
			poperator.setChecked(true);
			psum.setChecked(true);
			pstatus.setChecked(true);
			precieved.setChecked(true);
			penrolled.setChecked(true);
			psession.setChecked(true);
			pbegin.setChecked(true);
			pend.setChecked(true);


	}

	/**
	 * Reads the twenty "...Checked" keys back, using two decoders. Section and terminal keys go
	 * through Boolean.valueOf, which is true only for "true" in any letter case and false for
	 * null. Payment keys go through checkIsTrue, which expects "visible".
	 */
	void loadCustomPref() {
		monitorBlock.setChecked(Boolean.valueOf(preferences.loadPref(monitorBlockTitleChecked)));
		paymentSearchBlock.setChecked(Boolean.valueOf(preferences.loadPref(paymentSearchBlockTitleChecked)));
		// A terminal key that holds anything other than "true", for example "visible", loads as
		// unchecked.
		tid.setChecked(Boolean.valueOf(preferences.loadPref(terminalIdChecked)));
		tname.setChecked(Boolean.valueOf(preferences.loadPref(terminalNameChecked)));
		tnotes.setChecked(Boolean.valueOf(preferences.loadPref(terminalNotesChecked)));
		tamount.setChecked(Boolean.valueOf(preferences.loadPref(terminalAmountChecked)));
		taddress.setChecked(Boolean.valueOf(preferences.loadPref(terminalAddressChecked)));
		tlastcontime.setChecked(Boolean.valueOf(preferences.loadPref(terminalLastConTimeChecked)));
		tlastpaytime.setChecked(Boolean.valueOf(preferences.loadPref(terminalLastPayTimeChecked)));
		tlastpaycom.setChecked(Boolean.valueOf(preferences.loadPref(terminalLastPayComChecked)));
		tsim.setChecked(Boolean.valueOf(preferences.loadPref(terminalSimChecked)));
		// Reads the payment id key a second time, only to log the decoded value before it is
		// applied on the next line.
		Log.d("Settings pid", checkIsTrue(preferences.loadPref(paymentIdChecked)).toString());
		pid.setChecked(checkIsTrue(preferences.loadPref(paymentIdChecked)));
		poperator.setChecked(checkIsTrue(preferences.loadPref(paymentOperatorChecked)));
		psum.setChecked(checkIsTrue(preferences.loadPref(paymentSumChecked)));
		pstatus.setChecked(checkIsTrue(preferences.loadPref(paymentStatusChecked)));
		precieved.setChecked(checkIsTrue(preferences.loadPref(paymentRecievedChecked)));
		penrolled.setChecked(checkIsTrue(preferences.loadPref(paymentEnrolledChecked)));
		psession.setChecked(checkIsTrue(preferences.loadPref(paymentSessionChecked)));
		pbegin.setChecked(checkIsTrue(preferences.loadPref(paymentBeginChecked)));
		pend.setChecked(checkIsTrue(preferences.loadPref(paymentEndChecked)));


	}



	void savePreferences() {
	}

	/**
	 * Maps a box state to the display strings: true gives "visible" and false gives "gone". It is
	 * used for the payment keys in both the save pass and their listeners.
	 */
	String checked(boolean checkedState) {
		String result;
		if (checkedState)
			result = "visible";
		else
			result = "gone";
		return result;
	}

	/**
	 * True only for the exact, case-sensitive string "visible". For example, "true" or "Visible"
	 * both give false, so a payment key that still held "true" would load its box unchecked.
	 */
	Boolean checkIsTrue(String state) {
		if (state.equals("visible"))
			return true;
		else
			return false;
	}


}
