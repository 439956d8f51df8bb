/*
 * Runs a three-step profile form: basic details with an optional picture, then app purpose, then a
 * referral screen. Each step is shown by toggling layouts, buttons and three indicator images, and
 * viewPageIndicator records which step is visible for the back button. init picks the starting
 * step from the launch extras and two shared-preference flags, and when it gets a "jsonData" extra
 * with indicator 1 it prefills the form for editing. Each step's button validates its fields and
 * POSTs through the AppController queue; a saved basic step moves on to purpose, and a saved
 * purpose step either returns to the caller or shows the referral step. A picked or captured
 * picture is shown and uploaded at once, and the returned image id is kept in fields that the
 * basic submission reads later.
 */
package com.syvatix.octopus.activities.users;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.syvatix.octopus.R;
import com.syvatix.octopus.application.AppController;
import com.syvatix.octopus.application.VolleyMultipartRequest;
import com.syvatix.octopus.fragment.trader.SendPackageFragment;
import com.syvatix.octopus.textstyle.MediumTextView;
import com.syvatix.octopus.utils.AllVariables;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.AppHelper;
import com.syvatix.octopus.utils.CommonMethods;
import com.syvatix.octopus.utils.Utility;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field below is shared between init, the click listeners and the Volley callbacks, and the
 * callbacks read the fields at the moment they run, not at the moment the request was built.
 */
public class UserBasicSignupActivity extends AppCompatActivity {
    ImageView imgBackButton, imageViewAddPicture, imageViewStatusIndicator1, imageViewStatusIndicator2, imageViewStatusIndicator3,
            imageViewProfile;
    Button btnBasicNext, btnRegister, btnBusinessNext, btnSave;

    /**
     * indicator comes from the "indicator" extra and stays 0 when that extra is absent. Only the
     * value 1 prefills the form from jsonData. viewPageIndicator is 0 for the basic step, 1 for
     * purpose and 2 for referral, and only the three show methods set it.
     */
    int indicator, viewPageIndicator = 0;
    LinearLayout layoutBasicSignUp, layoutReferralCode, layoutBusinessInfo;
    //radio button declaration

    RadioButton radioButtonMale, radioButtonFemale, radioButtonBusiness, radioButtonIndividual, radioButtonBoth;

    //basic signup
    TextInputEditText editTextFirstName, editTextLastName, editTextPhoneNumber, editTextEmail, editTextBusinessName;

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult, so any other
     * request code reaching that callback only shows the denial toast.
     */
    private static final int STORAGE_PERMISSION_CODE = 123;
    /**
     * Request code for the camera intent. onActivityResult uses it, together with
     * PICK_IMAGE_REQUEST, to tell a camera result from a gallery result.
     */
    private static final int PICK_IMAGE_REQUEST_CAMARA = 700;
    /**
     * The validators fill these from the edit texts just before a submission, and getParams reads
     * them when the request is sent. strDate holds dd-MM-yyyy with no leading spaces.
     */
    String strFullName, strDate, strEmailId, strReferralCode, strBusinessName;
    SingleDateAndTimePickerDialog.Builder datepicker;
    TextView txtDatOfBirth;
    /**
     * Request code for the gallery picker, compared with the request code in onActivityResult.
     */
    private int PICK_IMAGE_REQUEST = 1;
    MediumTextView txtSkip, txtTitle;
    /**
     * These are read from the launch extras. Each one hides Skip, and they decide the result code
     * used when a saved purpose step finishes the activity.
     */
    boolean isSendPackage = false;
    boolean isMultiplePackage = false;
    /**
     * The URI of the image picked from the gallery.
     */
    private Uri filePath;
    /**
     * Holds the latest gallery or camera bitmap. The upload itself reads the image back from
     * imageViewProfile, not from this field.
     */
    private Bitmap bitmap;
    /**
     * Set either by a loaded profile or by a successful upload, and posted as ImageID only while
     * User_Image_Available is true.
     */
    private String ImageId;
    /**
     * The profile parsed from the jsonData extra. It is assigned only in edit mode with indicator
     * 1, and setProfileValuse reads from it.
     */
    JSONObject Data;
    Allsharedpreference mAllsharedpreference;
    /**
     * The first two start from shared preferences and are set to true again after a successful
     * save. User_Image_Available starts false and becomes true after a profile image loads or an
     * upload succeeds.
     */
    boolean User_Basic_Information_Available, Whether_App_Purpose_Available, User_Image_Available;
    /**
     * One non-cancelable dialog is shared by the two form submissions and the image upload, and
     * each callback hides or dismisses it.
     */
    private ProgressDialog pDialog;
    /**
     * Set from the "isProfile" extra on the register path. Like the package flags, it makes a
     * saved purpose step return to the caller.
     */
    boolean isProfile;
    CommonMethods mCommonmethods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_basic_signup);
        // All setup lives in init, including the choice of which step to show first.
        init();
    }

    public void init() {

        // shared preferences
        mAllsharedpreference = new Allsharedpreference(getApplicationContext());
        // The purpose flag is read under its own key, and the basic flag is read under
        // "IS_BASIC_SIGNUP_COMPLETE". submitBasicSignUpValues writes that same key, so both
        // survive between launches.
        Whether_App_Purpose_Available = mAllsharedpreference.getShared_Booleen("Whether_App_Purpose_Available");
        User_Basic_Information_Available = mAllsharedpreference.getShared_Booleen("IS_BASIC_SIGNUP_COMPLETE");
        //common methods
        mCommonmethods = new CommonMethods(UserBasicSignupActivity.this);

        //Loading Data
        pDialog = new ProgressDialog(this);
        // Not cancelable, so the form can't be changed while a request is running.
        pDialog.setCancelable(false);

        //hooks
        editTextFirstName = findViewById(R.id.editTextFirstName);
        editTextLastName = findViewById(R.id.editTextLastName);
        editTextPhoneNumber = findViewById(R.id.editTextPhoneNumber);
        editTextBusinessName = findViewById(R.id.editTextBusinessName);
        imageViewAddPicture = findViewById(R.id.imageViewAddPicture);
        editTextEmail = findViewById(R.id.editTextEmail);

        // layout
        layoutBasicSignUp = findViewById(R.id.layoutBasicSignUp);
        layoutBusinessInfo = findViewById(R.id.layoutBusinessInfo);
        layoutReferralCode = findViewById(R.id.layoutReferralCode);

        imgBackButton = findViewById(R.id.imgBackButton);
        imageViewStatusIndicator1 = findViewById(R.id.imageViewStatusIndicator1);
        imageViewStatusIndicator2 = findViewById(R.id.imageViewStatusIndicator2);
        imageViewStatusIndicator3 = findViewById(R.id.imageViewStatusIndicator3);

        imageViewProfile = findViewById(R.id.imageViewProfile);

        //button
        btnSave = findViewById(R.id.btnSave);
        btnBusinessNext = findViewById(R.id.btnBusinessNext);
        btnBasicNext = findViewById(R.id.btnBasicNext);
        btnRegister = findViewById(R.id.btnRegister);


        //Radiobuttons
        radioButtonFemale = findViewById(R.id.radioButtonFemale);
        radioButtonMale = findViewById(R.id.radioButtonMale);
        radioButtonBusiness = findViewById(R.id.radioButtonBusiness);
        radioButtonIndividual = findViewById(R.id.radioButtonIndividual);
        radioButtonBoth = findViewById(R.id.radioButtonBoth);

        txtDatOfBirth = findViewById(R.id.txtDatOfBirth);
        txtSkip = (MediumTextView) findViewById(R.id.txtSkip);
        txtTitle = (MediumTextView) findViewById(R.id.txtTitle);


        // The extras decide between edit mode ("jsonData" present) and the register path. With no
        // extras at all, only the preference flags choose the step.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            try {
                // Edit mode always relabels the title and both buttons. It only parses data and
                // picks a step when indicator is 1; otherwise no show method runs and the layout
                // file's own visibility stands.
                if (bundle.containsKey("jsonData")) {
                    txtTitle.setText("Update Profile");

                    // Today's date in dd-MM-yyyy is the fallback shown and sent when the profile
                    // has no DOB.
                    final Calendar mcurrentDate = Calendar.getInstance();
                    final Date date = mcurrentDate.getTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    final String todayText = sdf.format(date);

                    // getInt gives 0 for a missing key, so edit mode without "indicator" takes no
                    // further action below.
                    indicator = bundle.getInt("indicator");
                    btnBasicNext.setText("Update Profile");

                    btnBusinessNext.setText("Update");

                    if (indicator == 1) {

                        // Skip is hidden so an edit can't jump to GetStartedActivity.
                        txtSkip.setVisibility(View.GONE);
                        Data = new JSONObject(bundle.getString("jsonData"));

                        // If the profile has no basic information, the fields stay empty, strDate
                        // stays null, and the basic step is still shown.
                        if (Data.getBoolean("User_Basic_Information_Available")) {
                            // org.json getString throws JSONException when "DOB" is absent, so a
                            // missing key goes to the catch below. That skips setProfileValuse and
                            // showBasicSignupLayout. A null DOB reads as the text "null".
                            if (Data.getString("DOB") != null && !Data.getString("DOB").equals("null")) {
                                // The date is rebuilt from year-month-day to day-month-year. For
                                // example, "1990-05-21T00:00:00" becomes "1990-05-21", which
                                // splits to 21, 05 and 1990, giving "21-05-1990". The three spaces
                                // belong to the label only.
                                String temp_date = Data.getString("DOB").split("T")[0];
                                strDate = temp_date.split("-")[2] + "-" + temp_date.split("-")[1] + "-" + temp_date.split("-")[0];
                                txtDatOfBirth.setText("   " + strDate);
                            } else {
                                strDate = todayText;
                                txtDatOfBirth.setText("   " + strDate);
                            }
                            setProfileValuse();
                        }
                        // This is reached whether or not basic information was present, so edit
                        // mode always opens on the basic step.
                        showBasicSignupLayout();
                    }


                } else {
                    // Register path. The name is prefilled from CUSTOMER_NAME, which a successful
                    // basic save also writes.
                    txtTitle.setText("Register");

                    editTextFirstName.setText(mAllsharedpreference.getShared_String("CUSTOMER_NAME"));

                    // The send-package, multiple-package and profile branches call no show method,
                    // so viewPageIndicator stays 0 and the visible step is the one the layout file
                    // sets. These flags only change where a saved purpose step goes.
                    if (getIntent().getBooleanExtra("isSendPackage", false)) {
                        isSendPackage = getIntent().getBooleanExtra("isSendPackage", false);
                        txtSkip.setVisibility(View.GONE);
                    } else {
                        if (getIntent().getBooleanExtra("isMultiplePackage", false)) {
                            isMultiplePackage = getIntent().getBooleanExtra("isMultiplePackage", false);
                            txtSkip.setVisibility(View.GONE);
                        } else if (getIntent().getBooleanExtra("isProfile", false)) {
                            isProfile = true;
                            txtSkip.setVisibility(View.GONE);
                        } else if (User_Basic_Information_Available && !Whether_App_Purpose_Available) {
                            showBusinessRegistrationLayout();
                        } else {
                            showBasicSignupLayout();
                        }


                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (User_Basic_Information_Available && !Whether_App_Purpose_Available) {
            showBusinessRegistrationLayout();
        } else {
            showBasicSignupLayout();
        }


        //OnClicklisneters

        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Step 0 leaves the activity, step 2 goes back to purpose, and step 1 goes back to
                // basic unless the user resumed at purpose, in which case the basic step was never
                // shown and back leaves.
                if (viewPageIndicator == 0) {
                    onBackPressed();
                } else if (viewPageIndicator == 1) {

                    if (User_Basic_Information_Available && !Whether_App_Purpose_Available) {
                        onBackPressed();
                    } else {
                        showBasicSignupLayout();
                    }


                } else if (viewPageIndicator == 2) {
                    showBusinessRegistrationLayout();
                } else {
                    if (isSendPackage) {
                        onBackPressed();
                    }
                }
            }
        });


        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the referral step, Register goes on to GetStartedActivity. This activity
                // reads nothing from the referral layout.
                mCommonmethods.movetoactivtywithfinish(GetStartedActivity.class);
            }
        });

        txtSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip leads to the same destination as Register, without saving the current step.
                mCommonmethods.movetoactivtywithfinish(GetStartedActivity.class);
            }
        });


        btnBusinessNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateBusinessSignupInputValues();
            }
        });

        btnBasicNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateBasicSignupInputValues();
            }
        });


        imageViewAddPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser opens only once the storage and camera permissions are held, so
                // picking always passes through the permission check first.
                requestStoragePermission();
            }
        });

        txtDatOfBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden so it doesn't cover the bottom-sheet picker.
                Utility.hideSoftKeyboard(UserBasicSignupActivity.this);
                // Only the day-of-month, month and year wheels are shown, because time and weekday
                // have no meaning for a date of birth.
                new SingleDateAndTimePickerDialog.Builder(UserBasicSignupActivity.this)
                        .bottomSheet()
                        .curved()
                        .displayMinutes(false)
                        .displayHours(false)
                        .displayDays(false)
                        .displayMonth(true)
                        .displayYears(true)
                        .displayDaysOfMonth(true)
                        .listener(new SingleDateAndTimePickerDialog.Listener() {
                            @Override
                            public void onDateSelected(Date date) {

                                final DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                                // Uses the same dd-MM-yyyy pattern as the profile conversion in
                                // init, so strDate has one format whatever its source.
                                strDate = dateFormat.format(date);

                                txtDatOfBirth.setText("   " + strDate);
                            }
                        }).display();

            }
        });

        // Both the Business and Individual listeners set the same "Name" hint. radioButtonBoth has
        // no listener, so choosing it leaves the current hint as it is.
        radioButtonBusiness.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b) {
                    editTextBusinessName.setHint("Name");
                }

            }
        });

        radioButtonIndividual.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    editTextBusinessName.setHint("Name");
                }
            }
        });


    }

    /**
     * Each getString, getInt or getBoolean throws when its key is missing, which jumps to the
     * catch and leaves every later field unfilled. The order below therefore decides what still
     * gets shown when the data is partial.
     */
    private void setProfileValuse() {
        try {
            strFullName = Data.getString("Name");
            editTextFirstName.setText(Data.getString("Name"));
            editTextEmail.setText(Data.getString("EmailID"));

            // Gender 1 checks Male and 2 checks Female; any other value leaves both unchecked, and
            // the basic submission then sends 1.
            if (Data.getInt("Gender") == 1) {
                radioButtonMale.setChecked(true);
            } else if (Data.getInt("Gender") == 2) {
                radioButtonFemale.setChecked(true);
            }

            // Image250 is the image shown here, and ImageID is what the basic submission posts
            // back.
            if (Data.getBoolean("User_Image_Available")) {
                JSONObject jsonObject = Data.getJSONObject("User_Image_Data");
                Glide.with(this).load(jsonObject.getString("Image250")).into(imageViewProfile);
                // Sent back on save, so editing other fields keeps the profile's picture.
                ImageId = jsonObject.getString("ImageID");
                User_Image_Available = true;
            }

            if (Data.getBoolean("Whether_App_Purpose_Available")) {

                // These are the same PurposeType codes 1, 2 and 3 that submitPurposeSignUpValues
                // posts, so a loaded purpose can be saved again unchanged.
                if (Data.getInt("PurposeType") == 1) {
                    radioButtonBusiness.setChecked(true);
                } else if (Data.getInt("PurposeType") == 2) {
                    radioButtonIndividual.setChecked(true);
                } else if (Data.getInt("PurposeType") == 3) {
                    radioButtonBoth.setChecked(true);
                }

                editTextBusinessName.setText(Data.getString("PurposeName"));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Purpose step. The three show methods differ in how many indicators get
     * ic_register_indicator: one for basic, two here and three for referral; the rest get
     * ic_register_indicator2. Exactly one step button is made visible.
     */
    private void showBusinessRegistrationLayout() {
        viewPageIndicator = 1;
        imageViewStatusIndicator1.setImageDrawable(getResources().getDrawable(R.drawable.ic_register_indicator));
        imageViewStatusIndicator2.setImageDrawable(getResources().getDrawable(R.drawable.ic_register_indicator));
        imageViewStatusIndicator3.setImageDrawable(getResources().getDrawable(R.drawable.ic_register_indicator2));
        layoutBasicSignUp.setVisibility(View.GONE);
        layoutBusinessInfo.setVisibility(View.VISIBLE);
        layoutReferralCode.setVisibility(View.GONE);
        btnBasicNext.setVisibility(View.GONE);
        btnRegister.setVisibility(View.GONE);
        btnBusinessNext.setVisibility(View.VISIBLE);
    }

    /**
     * Referral step. Only Register is visible, and back returns to the purpose step.
     */
    private void showReferralCode() {
        viewPageIndicator = 2;
        imageViewStatusIndicator1.setImageDrawable(getResources().getDrawable(R.drawable.ic_register_indicator));
        imageViewStatusIndicator2.setImageDrawable(getResources().getDrawable(R.drawable.ic_register_indicator));
        imageViewStatusIndicator3.setImageDrawable(getResources().getDrawable(R.drawable.ic_register_indicator));
        layoutReferralCode.setVisibility(View.VISIBLE);
        layoutBasicSignUp.setVisibility(View.GONE);
        layoutBusinessInfo.setVisibility(View.GONE);
        btnBasicNext.setVisibility(View.GONE);
        btnRegister.setVisibility(View.VISIBLE);
        btnBusinessNext.setVisibility(View.GONE);
    }

    /**
     * Basic step. Setting viewPageIndicator to 0 makes the back button leave the activity.
     */
    private void showBasicSignupLayout() {
        viewPageIndicator = 0;
        imageViewStatusIndicator1.setImageDrawable(getResources().getDrawable(R.drawable.ic_register_indicator));
        imageViewStatusIndicator2.setImageDrawable(getResources().getDrawable(R.drawable.ic_register_indicator2));
        imageViewStatusIndicator3.setImageDrawable(getResources().getDrawable(R.drawable.ic_register_indicator2));
        layoutBasicSignUp.setVisibility(View.VISIBLE);
        layoutBusinessInfo.setVisibility(View.GONE);
        layoutReferralCode.setVisibility(View.GONE);
        btnBasicNext.setVisibility(View.VISIBLE);
        btnRegister.setVisibility(View.GONE);
        btnBusinessNext.setVisibility(View.GONE);
    }

    /**
     * From API 23 on, storage and camera are runtime permissions and are requested together. Below
     * that, they are granted at install and the chooser opens directly.
     */
    private void requestStoragePermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                //Yes permission is granted
                showFileChooser();
            } else {
                //Request the permissions
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                        STORAGE_PERMISSION_CODE);
            }
        } else {
            //Yes permission is granted
            showFileChooser();

        }

    }


    //This method will be called when the user will tap on allow or deny
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //Checking the request code of our request and whether both permissions are granted
        if (requestCode == STORAGE_PERMISSION_CODE && grantResults.length == 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

            // This branch is reached only when both results were granted for
            // STORAGE_PERMISSION_CODE, and it opens the chooser after checking storage once more.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    //Yes permission is granted
                    showFileChooser();
                } else {
                    //Request the permissions again
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                            STORAGE_PERMISSION_CODE);
                }
            }
        } else {
            //If the permission is not granted displaying a toast

            Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * The dialog's options are matched by their text, so changing a label in the options array
     * also needs the matching equals check changed.
     */
    private void showFileChooser() {

        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(UserBasicSignupActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // No output file is passed, so the camera returns only its small preview
                    // bitmap under the "data" extra, which is what onActivityResult reads.
                    startActivityForResult(intent, PICK_IMAGE_REQUEST_CAMARA);
                } else if (options[item].equals("Choose from Gallery")) {

                    // Picks an image from the shared external images collection; onActivityResult
                    // receives its content URI in data.getData().
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    // Start the Intent
                    startActivityForResult(intent, PICK_IMAGE_REQUEST);

                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        // A dismissed dialog, or Cancel, starts no intent, and nothing is uploaded.
        builder.show();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A gallery result needs RESULT_OK and a non-null URI. A camera result is handled only
        // when resultCode is RESULT_OK, and any other result is ignored.
        super.onActivityResult(requestCode, resultCode, data);

        //when the user choses the file
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            //if a file is selected
            filePath = data.getData();

            // The full bitmap is decoded from the URI and shown before uploading, because
            // uploadImage encodes whatever drawable the ImageView holds.
            try {
                //Getting the Bitmap from Gallery
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                //Setting the Bitmap to ImageView
                imageViewProfile.setImageBitmap(bitmap);
                uploadImage();

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == PICK_IMAGE_REQUEST_CAMARA) {

            // The root of external storage is scanned for an entry named temp.jpg. If none
            // matches, f remains the root directory itself, and the exists check below tests that
            // directory.
            if (resultCode == RESULT_OK) {

                // Checking whether the file is present in the directory
                File f = new File(Environment.getExternalStorageDirectory().toString());
                // listFiles gives null when the directory cannot be listed.
                File[] listed = f.listFiles();
                for (File temp : listed != null ? listed : new File[0]) {
                    if (temp.getName().equals("temp.jpg")) {
                        f = temp;
                        break;
                    }
                }

                // If the File is not present
                if (!f.exists()) {
                    Toast.makeText(getApplicationContext(),
                            "Error while capturing image", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                try {
                    // The preview bitmap comes from the intent extras. A missing extra or a failed
                    // cast lands in the catch, so no upload starts and the old picture stays.
                    bitmap = (Bitmap) data.getExtras().get("data");

                    imageViewProfile.setImageBitmap(bitmap);
                    imageViewProfile.setVisibility(View.VISIBLE);

                    uploadImage();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * The name is checked before the email, so only one error shows at a time. The email is only
     * required to be non-empty.
     */
    private void validateBasicSignupInputValues() {

        strFullName = editTextFirstName.getText().toString().trim();
        strEmailId = editTextEmail.getText().toString().trim();

        if (strFullName.length() != 0) {
            if (strEmailId.length() != 0) {
                submitBasicSignUpValues();
            } else {
                editTextEmail.setError("Email should not be empty");
            }
        } else {
            editTextFirstName.setError("Name should not be empty");
        }


    }


    /**
     * The name must be non-empty, and then one of the three radios must be checked. With an empty
     * name and Both or no radio selected, no error is shown.
     */
    private void validateBusinessSignupInputValues() {


        strBusinessName = editTextBusinessName.getText().toString().trim();

        if (strBusinessName.length() != 0) {

            if (!radioButtonBusiness.isChecked() && !radioButtonIndividual.isChecked() && !radioButtonBoth.isChecked()) {
                Toast.makeText(getApplicationContext(), "Please select your business type", Toast.LENGTH_SHORT).show();
            } else {
                submitPurposeSignUpValues();
            }


        } else {
            if (radioButtonIndividual.isChecked()) {
                editTextBusinessName.setError("Name should not be empty");
            } else if (radioButtonBusiness.isChecked()) {
                editTextBusinessName.setError("Business name should not be empty");
            }

        }

    }


    /**
     * Function to store Purpose information
     */
    private void submitPurposeSignUpValues() {

        // The success path, the failure path, the parse-error path and the Volley error path all
        // hide the dialog.
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.backend.example/app/UPDATE_APP_PURPOSE_INFORMATION", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // String containing result data
                pDialog.hide();

                Log.v("responced", "Login Response: " + response.toString());

                try {
                    JSONObject jObj = new JSONObject(response);

                    // On success, the purpose flag is stored and the field updated before deciding
                    // where to go, so the next launch doesn't resume at the purpose step.
                    if (jObj.getBoolean("success")) {

                        pDialog.hide();

                        Toast.makeText(UserBasicSignupActivity.this, "Profile Updated Successfully", Toast.LENGTH_SHORT).show();

                        mAllsharedpreference.setShared_Booleen("Whether_App_Purpose_Available", true);
                        Whether_App_Purpose_Available = true;

                        // In edit mode, or when opened from a package or profile flow, a
                        // successful save returns to the caller: the order forms' code 12, else
                        // RESULT_OK. Fresh signups continue to the referral step instead.
                        if (indicator == 1 || isSendPackage || isMultiplePackage || isProfile) {
                            Intent intent = new Intent();
                            setResult(isSendPackage || isMultiplePackage ? SendPackageFragment.RESULT_CODE : RESULT_OK, intent);
                            finish();
                        } else {
                            showReferralCode();
                        }

                    } else {
                        Log.v("responce", "erro4");
                        pDialog.hide();
                        // The server's failure code arrives as a string in extras.msg and is
                        // parsed to an int. Codes other than 5 and 6 index
                        // AllVariables.ApiMessages for the alert text.
                        JSONObject jobjerr = jObj.getJSONObject("extras");

                        int iCode = Integer.parseInt(jobjerr.getString("msg"));
                        // codes 6 and 5 mean the session is no longer valid
                        if (iCode == 6 || iCode == 5) {
                            Toast.makeText(UserBasicSignupActivity.this, "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(UserBasicSignupActivity.this, LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            mCommonmethods.showalert(AllVariables.ApiMessages[iCode]);
                        }
                    }
                } catch (JSONException e) {
                    // JSON error
                    pDialog.hide();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley failure, including a timeout or a server error status, gets the
                // same connection toast here.
                Log.v("respomcedrt", error.toString());
                pDialog.hide();
                mCommonmethods.showToast("No Internet Connection please try again");
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();

                // The key, user id and session id come from shared preferences written elsewhere,
                // and the server checks them on each of the three requests.
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedpreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedpreference.getShared_String("SessionID"));

                // The validator guarantees one radio is checked, so PurposeType is always present
                // when this request is sent from the button.
                if (radioButtonBusiness.isChecked()) {
                    params.put("PurposeType", "1");
                } else if (radioButtonIndividual.isChecked()) {
                    params.put("PurposeType", "2");
                } else if (radioButtonBoth.isChecked()) {
                    params.put("PurposeType", "3");
                }

                // strBusinessName was trimmed by validateBusinessSignupInputValues just before the
                // send.
                params.put("PurposeName", strBusinessName);

                return params;
            }

        };

        // Adding request to request queue

        strReq.setRetryPolicy(new DefaultRetryPolicy(100000,
                1, 1));
        // The retry policy set above gives each attempt 100 s and allows one retry with backoff
        // multiplier 1, so the retry keeps the same timeout. All three requests in this activity
        // use the tag "req_login".
        AppController.getInstance().addToRequestQueue(strReq, "req_login");

    }


    private void submitBasicSignUpValues() {

        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.backend.example/app/UPDATE_USER_BASIC_INFORMATION", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // String containing result data
                pDialog.hide();

                Log.v("responced", "Login Response: " + response.toString());

                try {
                    JSONObject jObj = new JSONObject(response);

                    // A successful save marks the basic step complete and stores the email and
                    // name, which the register path later uses to prefill the name.
                    if (jObj.getBoolean("success")) {

                        pDialog.hide();

                        Toast.makeText(UserBasicSignupActivity.this, "Profile Updated Successfully", Toast.LENGTH_SHORT).show();

                        mAllsharedpreference.setShared_Booleen("IS_BASIC_SIGNUP_COMPLETE", true);

                        User_Basic_Information_Available = true;

                        //Setting the valiues to the sharedpreference
                        mAllsharedpreference.setShared_String("EMAIL_ID", strEmailId);
                        mAllsharedpreference.setShared_String("CUSTOMER_NAME", strFullName);

                        // The purpose step follows even in edit mode. Only a saved purpose step
                        // finishes the activity.
                        showBusinessRegistrationLayout();

                    } else {
                        Log.v("responce", "erro4");
                        pDialog.hide();
                        JSONObject jobjerr = jObj.getJSONObject("extras");


                        int iCode = Integer.parseInt(jobjerr.getString("msg"));
                        // codes 6 and 5 mean the session is no longer valid
                        if (iCode == 6 || iCode == 5) {
                            Toast.makeText(UserBasicSignupActivity.this, "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(UserBasicSignupActivity.this, LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            // Same lookup as in the purpose submission: extras.msg parsed to an
                            // int indexes AllVariables.ApiMessages.
                            mCommonmethods.showalert(AllVariables.ApiMessages[iCode]);
                        }
                    }
                } catch (JSONException e) {
                    // JSON error
                    pDialog.hide();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("respomcedrt", error.toString());
                pDialog.hide();
                // Connection failures and server error statuses produce the same toast and leave
                // the form unchanged for a retry.
                mCommonmethods.showToast("No Internet Connection please try again");
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();

                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedpreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedpreference.getShared_String("SessionID"));
                // Sent as the text "true" or "false". ImageID is an empty string when no image is
                // linked.
                params.put("User_Image_Available", String.valueOf(User_Image_Available));
                if (User_Image_Available) {
                    params.put("ImageID", ImageId);
                } else {
                    params.put("ImageID", "");
                }
                params.put("Name", strFullName);
                params.put("EmailID", strEmailId);
                // Neither radio checked sends 1, so Gender is always present.
                if (radioButtonMale.isChecked())
                    params.put("Gender", "1");
                else if (radioButtonFemale.isChecked())
                    params.put("Gender", "2");
                else
                    params.put("Gender", "1");

                // DOB is sent as dd-MM-yyyy. It is set only by the picker or by a loaded profile,
                // which falls back to today.
                params.put("DOB", strDate);
                // strDate may still be null when no date was picked on the register path.
                return params;
            }

        };

        // Adding request to request queue

        strReq.setRetryPolicy(new DefaultRetryPolicy(100000,
                1, 1));
        // Uses the same retry policy and "req_login" tag as the purpose request.
        AppController.getInstance().addToRequestQueue(strReq, "req_login");

    }


    /*
    Uploading image to the server
     */


    private void uploadImage() {
        //Uploading code
        pDialog.setTitle("Uploading....");
        // The shared dialog is dismissed in both the success and error listeners.
        pDialog.show();

        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                "https://api.backend.example/upload/Upload_Image",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        Log.v("picresponse", response.toString());

                        pDialog.dismiss();
                        // The raw body bytes are decoded with the platform default charset before
                        // JSON parsing.
                        String resultResponse = new String(response.data);
                        // parse success output
                        try {

                            JSONObject result = new JSONObject(resultResponse);

                            // A failed upload leaves ImageId and User_Image_Available as they
                            // were, so a profile's earlier picture remains linked.
                            if (result.getBoolean("success")) {

                                JSONObject responcedata = result.getJSONObject("extras");

                                Toast.makeText(UserBasicSignupActivity.this, "Image uploaded successfully", Toast.LENGTH_SHORT).show();
                                // submitBasicSignUpValues sends ImageId and User_Image_Available.
                                // A new picture is linked to the profile only if this upload
                                // succeeds before the basic step is submitted.
                                ImageId = responcedata.getString("ImageID");
                                User_Image_Available = true;

                            } else {
                                // error in getting json

                                JSONObject jobjerr = result.getJSONObject("extras");


                                // Here msg is read with getInt, which also accepts a numeric
                                // string, whereas the form requests parse it with
                                // Integer.parseInt.
                                int iCode = jobjerr.getInt("msg");

                                // codes 6 and 5 mean the session is no longer valid
                                if (iCode == 6 || iCode == 5) {
                                    Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(UserBasicSignupActivity.this, LoginScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    mCommonmethods.showalert(AllVariables.ApiMessages[iCode]);
                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This stays "Unknown error" unless a case below replaces it.
                String errorString = "Unknown error";
                NetworkResponse networkResponse = error.networkResponse;

                pDialog.dismiss();

                // Without a response, the error's exact class decides the message. Subclasses and
                // other error types keep the default.
                if (networkResponse == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        errorString = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        errorString = "Failed to connect server";
                    }
                } else {
                    // A body is expected to be JSON with status and message. If parsing fails, or
                    // the status is not 404, 401, 400 or 500, the message stays "Unknown error".
                    // For example, a 401 whose body has no "message" key keeps the default,
                    // because getString throws before the status is checked.
                    String result = new String(networkResponse.data);
                    try {
                        JSONObject response = new JSONObject(result);
                        String status = response.getString("status");
                        String message = response.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", message);

                        if (networkResponse.statusCode == 404) {
                            errorString = "Resource not found";
                        } else if (networkResponse.statusCode == 401) {
                            errorString = message + " Please login again";
                        } else if (networkResponse.statusCode == 400) {
                            errorString = message + " Check your inputs";
                        } else if (networkResponse.statusCode == 500) {
                            errorString = message + " Something is getting wrong";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The chosen message is shown once through CommonMethods, whichever branch
                // produced it.
                mCommonmethods.showerror(errorString);
                error.printStackTrace();
            }
        }, new VolleyMultipartRequest.MultipartProgressListener() {
            @Override
            public void transferred(long transfered, final int progress) {
                UserBasicSignupActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String.valueOf(progress);
                    }
                });

            }
        }


        ) {

            @Override
            protected Map<String, DataPart> getByteData() {
                // One part named "image" is sent, with a random UUID file name. Its bytes come
                // from the ImageView's current drawable at send time, so a new pick before sending
                // changes what gets uploaded.
                Map<String, DataPart> params = new HashMap<>();

                // file name could found file base or direct access from real path
                // for now just get bitmap data from ImageView
                params.put("image", new DataPart(UUID.randomUUID().toString() + ".jpeg", AppHelper.getFileDataFromDrawable(getBaseContext(), imageViewProfile.getDrawable()), "image/jpeg"));

                return params;
            }
        };

//adding the request to volley
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                1, 1));

        // This request goes to the AppController queue, like the two form submissions.
        AppController.getInstance().addToRequestQueue(volleyMultipartRequest, "req_login");
    }

}
