/*
 * Shows the details of one scanned card. onCreateView takes the User passed under QR_EXTRA,
 * pull-parses its QR content as XML, and copies the attributes of each PrintLetterBarcodeData
 * start tag into string fields. Once the whole document parses, displayScannedData moves those
 * fields into the text views, and the share button sends the views' current text as plain text.
 * CopyToClipBoard also puts the uid attribute on the clipboard when the element is read. The
 * toolbar setup relies on mActivity, which Base sets in onAttach, so the fragment must be attached
 * to a MainActivity.
 */
package com.dalvevia.aadharcardscanner.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevia.aadharcardscanner.Database;
import com.dalvevia.aadharcardscanner.MainActivity;
import com.dalvevia.aadharcardscanner.R;
import com.dalvevia.aadharcardscanner.User;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AadharDetail extends Base {

    /**
     * Bundle key under which the caller stores the scanned User; CodeScanFragment uses the same
     * constant when it builds the arguments.
     */
    public final static String QR_EXTRA = "qrmodel";
    User qr = new User();
    TextView txtName, txtUiD, txtGender, txtDob, txtAddress, txtVillage, txtPinCode, txtDistrict, txtState, txtCity, txtStreet, txtCareOf, txtPostOffice;
    /**
     * Parsed attribute values. Each stays null when its attribute is absent, because
     * getAttributeValue returns null for a missing name, and each keeps the last value read if the
     * element appears more than once.
     */
    String name, uid, gender, yearOfBirth, villageTehsil, postOffice, careOf, district, state, postCode, city, address, street;
    Database database;
    Button btnShare;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.detailfragment, container, false);
        Toolbar toolbar = root.findViewById(R.id.dtoolbar);
        // Installs this fragment's toolbar as the host activity's action bar, so
        // getSupportActionBar on the next lines returns it and the up arrow appears on it.
        mActivity.setSupportActionBar(toolbar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The up arrow is routed to the activity's back handling rather than to a separate up
        // action.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });

        MainActivity.showInterstitial();

        database = new Database(getActivity());
        txtName = root.findViewById(R.id.txtName);
        txtUiD = root.findViewById(R.id.txtUiD);
        txtGender = root.findViewById(R.id.txtGender);
        txtDob = root.findViewById(R.id.txtDob);
        txtStreet = root.findViewById(R.id.txtStreet);
        txtAddress = root.findViewById(R.id.txtAddress);
        txtVillage = root.findViewById(R.id.txtVillage);
        txtDistrict = root.findViewById(R.id.txtDistrict);
        txtState = root.findViewById(R.id.txtState);
        txtPinCode = root.findViewById(R.id.txtPinCode);
        txtCity = root.findViewById(R.id.txtCity);
        txtCareOf = root.findViewById(R.id.txtCareOf);
        txtPostOffice = root.findViewById(R.id.txtPostOffice);
        btnShare = root.findViewById(R.id.btnShare);

        // Requires arguments holding a User under QR_EXTRA; without them the lookup gives null and
        // the next line throws before any view is filled.
        qr = (User) getArguments().getSerializable(QR_EXTRA);
        String data = qr.getQr_content();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();
            xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);

            // The content must not be null, because StringReader throws on null and neither catch
            // block handles that exception.
            xpp.setInput(new StringReader(data));
            int eventType = xpp.getEventType();
            // Read the card fields from the attributes of the QR code's XML element
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_DOCUMENT) {
                    Log.d("Aadhar code", "Start document");
                } else if (eventType == XmlPullParser.START_TAG && "PrintLetterBarcodeData".equals(xpp.getName())) {
                    uid = xpp.getAttributeValue(null, "uid");
                    name = xpp.getAttributeValue(null, "name");
                    gender = xpp.getAttributeValue(null, "gender");
                    yearOfBirth = xpp.getAttributeValue(null, "dob");
                    careOf = xpp.getAttributeValue(null, "co");
                    villageTehsil = xpp.getAttributeValue(null, "vtc");
                    postOffice = xpp.getAttributeValue(null, "po");
                    district = xpp.getAttributeValue(null, "dist");
                    state = xpp.getAttributeValue(null, "state");
                    postCode = xpp.getAttributeValue(null, "pc");
                    city = xpp.getAttributeValue(null, "subdist");
                    address = xpp.getAttributeValue(null, "lm");
                    street = xpp.getAttributeValue(null, "street");
                    // Runs once per matching element, so each one copies its uid and shows its own
                    // toast.
                    CopyToClipBoard(xpp.getAttributeValue(null, "uid"));
                } else if (eventType == XmlPullParser.END_TAG) {
                    Log.d("Aadhar code", "End tag " + xpp.getName());
                } else if (eventType == XmlPullParser.TEXT) {
                    Log.d("Aadhar code", "Text " + xpp.getText());
                }
                eventType = xpp.next();
            }
            // Only reached when the whole document parses. A parse or read error skips this call
            // and leaves the views at their layout defaults; the catch blocks below say so.
            displayScannedData();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getString(R.string.invalidcode), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getString(R.string.invalidcode), Toast.LENGTH_LONG).show();
        }

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Built from the views' text, not from the parsed fields, so it shares whatever
                // the views show. The care-of and post office views are not part of the text.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Name" + " : " + txtName.getText() + "\n" + "UID" + " : " + txtUiD.getText() + "\n" + "Gender" + " : " + txtGender.getText() + "\n" + "Date of Birth" + " : " + txtDob.getText() + "\n" + "Street" + " : " + txtStreet.getText() + "\n" + "Address" + " : " + txtAddress.getText() + "\n" + "Village" + " : " + txtVillage.getText() + "\n" + "District" + " : " + txtDistrict.getText() + "\n" + "State" + " : " + txtState.getText() + "\n" + "Pincode" + " : " + txtPinCode.getText() + "\n" + "City" + " : " + txtCity.getText());
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        return root;
    }

    /**
     * Must run after onCreateView has looked up the views; a field that is still null shows as
     * empty text.
     */
    public void displayScannedData() {
        txtUiD.setText(uid);
        txtName.setText(name);
        txtGender.setText(gender);
        txtDob.setText(yearOfBirth);
        txtCareOf.setText(careOf);
        txtVillage.setText(villageTehsil);
        txtPostOffice.setText(postOffice);
        txtDistrict.setText(district);
        txtState.setText(state);
        txtPinCode.setText(postCode);
        txtCity.setText(city);
        txtAddress.setText(address);
        txtStreet.setText(street);
    }

    /**
     * Replaces the system clipboard's primary clip with the text, labelled "QRCode", then confirms
     * with a long toast; getActivity must be non-null, so call it only while attached.
     */
    public void CopyToClipBoard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("QRCode", text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getActivity(), getString(R.string.copiedtoclipboard), Toast.LENGTH_LONG).show();
    }
}
