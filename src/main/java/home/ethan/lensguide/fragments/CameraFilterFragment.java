/*
 * A dialog that collects camera filter criteria (body type, sensor size, highest ISO, highest
 * boosted ISO, lowest continuous drive rate and highest weight with its unit) and hands a
 * CameraQuery built from them to a listener. onCreate fills static label lists and name-to-id maps
 * from the database the first time it runs. onCreateDialog inflates the form, binds the spinners
 * to those lists and restores earlier entries from static fields. Apply builds the query, passes
 * it to the listener set by setDialogResult, then saves the form so the next instance reopens with
 * the same values. Because the saved state is static, every instance shares it and it outlives
 * dismissal.
 */
package home.ethan.lensguide.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import home.ethan.lensguide.R;
import home.ethan.lensguide.beans.BodyType;
import home.ethan.lensguide.beans.SensorSize;
import home.ethan.lensguide.database.CameraQuery;
import home.ethan.lensguide.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraFilterFragment extends DialogFragment {

    private final static String TAG = "CameraFilterFragment";
    private static final String TITLE = "Filters";
    private static final String ALL = "All";
    /**
     * Marks a spinner with no saved position, so onCreateDialog leaves it at position 0, which is
     * "All".
     */
    private static final int DEFAULT_VALUE = -1;

    /**
     * Maps a displayed name to its database id; if two rows share a name, the later put wins and
     * both list entries resolve to that id.
     */
    private static Map<String, Long>  bodyTypeIds;
    private static Map<String, Long> sensorSizeIds;
    /**
     * Spinner labels: index 0 is always "All", followed by names in the order all() returns them,
     * so a saved spinner position indexes straight into this list.
     */
    private static List<CharSequence> bodyTypes;
    private static List<CharSequence> sensorSizes;
    /**
     * Filled by the static block with "gr" at index 0 and "oz" at index 1; the Apply handler
     * compares the selected label with "oz", so the labels must match.
     */
    private static List<CharSequence> weightUnit = new ArrayList<CharSequence>();
    Spinner bodyTypeSpinner;
    Spinner sensorSizeSpinner ;
    Spinner weightUnitSpinner;
    EditText maxIso;
    EditText maxIsoBoost;
    EditText  maxWeight;
    EditText   minContinuousDrive;


    /**
     * Saved spinner positions, static so they carry over to the next dialog instance.
     */
    private static int selectedBodyType = DEFAULT_VALUE;
    private static int selectedSensorSize = DEFAULT_VALUE;
    /**
     * Starts at 0 because grams sit at index 0 of weightUnit.
     */
    private static int selectedWeightUnit = 0;

    /**
     * Last text from each field: null before the first Apply and "" once a blank field is saved;
     * restoring treats both as empty.
     */
    private static String setMaxIso = null;
    private static String setMaxIsoBoost = null;
    private static String setMinContinuousDrive = null;
    private static String setMaxWeight = null;

    //default weight units is gram
    static {
        weightUnit.add("gr");
        weightUnit.add("oz");
    }

    public static CameraFilterFragment newInstance() {
        return new CameraFilterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int style = DialogFragment.STYLE_NORMAL, theme = 0;
        setStyle(style, theme);

        // Built only while null, so the lists are read from the database once for as long as the
        // class stays loaded.
        if ((bodyTypes == null) || (bodyTypeIds == null)) {
            bodyTypes = new ArrayList<CharSequence>();
            bodyTypes.add(ALL);
            bodyTypeIds = new HashMap<String, Long>();
            for (BodyType bodyType : BodyType.all(getActivity())) {
                bodyTypes.add(bodyType.getName());
                bodyTypeIds.put(bodyType.getName(), bodyType.getId());
            }
        }


        if ((sensorSizes == null) || (sensorSizeIds == null)) {
            sensorSizes = new ArrayList<CharSequence>();
            sensorSizes.add(ALL);
            sensorSizeIds = new HashMap<String, Long>();
            for (SensorSize sensorSize : SensorSize.all(getActivity())) {
                sensorSizes.add(sensorSize.getName());
                sensorSizeIds.put(sensorSize.getName(), sensorSize.getId());
            }
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        //here if nothing selected, no selection and if there is selection, show selection
        int spinnerTheme = R.layout.spinner_item;
        // Older platforms get a different spinner item layout.
        if (!Utils.isAboveHoneyComb()) {
            spinnerTheme = R.layout.spinner_ginger;
        }
        View view = inflater.inflate(R.layout.camera_filter_fragment, null, false);

        ArrayAdapter<CharSequence> bodytypeAdapter =
                new ArrayAdapter<CharSequence>(getActivity(), spinnerTheme, bodyTypes);
        ArrayAdapter<CharSequence> sensorSizeAdapter =
                new ArrayAdapter<CharSequence>(getActivity(), spinnerTheme, sensorSizes);

        ArrayAdapter<CharSequence> weightUnitAdapter =
                new ArrayAdapter<CharSequence>(getActivity(), spinnerTheme, weightUnit);

        bodyTypeSpinner =
                (Spinner) view.findViewById(R.id.bodytype_spinner);
        bodyTypeSpinner.setAdapter(bodytypeAdapter);
        // Selection is restored only when a position was saved; otherwise the spinner shows "All".
        if (selectedBodyType !=  DEFAULT_VALUE) {
            bodyTypeSpinner.setSelection(selectedBodyType);
        }

        sensorSizeSpinner =
                (Spinner) view.findViewById(R.id.sensor_size_spinner);
        sensorSizeSpinner.setAdapter(sensorSizeAdapter);
        if (selectedSensorSize != DEFAULT_VALUE) {
            sensorSizeSpinner.setSelection(selectedSensorSize);
        }

        weightUnitSpinner = (Spinner) view.findViewById(R.id.weight_unit_spinner);
        weightUnitSpinner.setAdapter(weightUnitAdapter);
        // Always set, since position 0 (grams) is a valid default.
        weightUnitSpinner.setSelection(selectedWeightUnit);


        maxIso = (EditText) view.findViewById(R.id.form_max_iso_edit);
        if (!TextUtils.isEmpty(setMaxIso)) {
            maxIso.setText(setMaxIso);
        }
        maxIsoBoost = (EditText) view.findViewById(R.id.form_max_iso_boost_edit);
        if (!TextUtils.isEmpty(setMaxIsoBoost)) {
            maxIsoBoost.setText(setMaxIsoBoost);
        }

        maxWeight = (EditText) view.findViewById(R.id.form_max_weight_edit);
        if (!TextUtils.isEmpty(setMaxWeight)) {
            maxWeight.setText(setMaxWeight);
        }

        minContinuousDrive = (EditText) view.findViewById(R.id.form_continuous_drive_edit);
        if (!TextUtils.isEmpty(setMinContinuousDrive)) {
            minContinuousDrive.setText(setMinContinuousDrive);
        }

        String title = getActivity().getString(R.string.filter_dialog_title);
        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setTitle(title)
                .setPositiveButton(R.string.apply,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {

                                // With no listener set, nothing is built or saved and the dialog
                                // just closes below.
                                if (mDialogResult != null) {
                                    String bodyType = bodyTypeSpinner.getSelectedItem().toString();
                                    String sensorSize = sensorSizeSpinner.getSelectedItem().toString();
                                    //set values on query
                                    try {

                                        CameraQuery cameraQuery = new CameraQuery();
                                        // "All" means no constraint, so the id setter is not
                                        // called.
                                        if (!bodyType.equals(ALL)) {
                                            cameraQuery.setBodyTypeId(bodyTypeIds.get(bodyType));
                                        }
                                        if (!sensorSize.equals(ALL)) {
                                            cameraQuery.setSensorSizeId(sensorSizeIds.get(sensorSize));
                                        }

                                        // A blank field leaves that criterion unset; non-numeric
                                        // text throws NumberFormatException, which the catch below
                                        // handles.
                                        if (!TextUtils.isEmpty(maxIso.getText().toString())) {
                                            cameraQuery.setIso_max(Integer.parseInt(maxIso.getText().toString()));
                                        }

                                        if (!TextUtils.isEmpty(maxIsoBoost.getText().toString())) {
                                            cameraQuery.setIso_max_boost(Integer.parseInt(maxIsoBoost.getText().toString()));
                                        }

                                        if (!TextUtils.isEmpty(minContinuousDrive.getText().toString())) {
                                            cameraQuery.setContinuous_drive(Double.parseDouble(minContinuousDrive.getText().toString()));
                                        }

                                        if (!TextUtils.isEmpty(maxWeight.getText().toString())) {
                                            int weightInGram = 0;
                                            // Ounces are turned into grams by dividing by the
                                            // ounce value of one gram, so the query always
                                            // receives grams.
                                            if (weightUnitSpinner.getSelectedItem().toString().equals("oz")) {
                                                // The cast truncates toward zero, so 10.9 ounces
                                                // become 309 grams.
                                                weightInGram = (int)(Double.parseDouble(maxWeight.getText().toString()) / Utils.convertGramToOuz(1));
                                            } else {
                                                // Grams must be a whole number: "12.5" makes
                                                // parseInt throw, and no query is delivered.
                                                weightInGram = Integer.parseInt(maxWeight.getText().toString());
                                            }
                                            cameraQuery.setMaxWeight(weightInGram);
                                        }
                                        // The listener runs before saveSelectedOptions, so if it
                                        // throws, the form is not saved and the toast is shown.
                                        mDialogResult.finish(cameraQuery);
                                        saveSelectedOptions();

                                    } catch (Exception e) {
                                        // Any parse or listener error ends here: the half-built
                                        // query is dropped, the user sees a retry message, and the
                                        // dialog still closes.
                                        Log.e(TAG, e.getMessage(), e);
                                        Toast.makeText(getActivity(), getActivity().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                                    }

                                }

                                // Runs after success, failure or a missing listener alike.
                                CameraFilterFragment.this.dismiss();

                            }
                        }
                )
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {


                                CameraFilterFragment.this.dismiss();
                            }
                        }
                )
                .create();
    }

    /**
     * Copies spinner positions and field texts into the static fields; a blank field is stored as
     * "" so that a field the user cleared stays cleared next time instead of showing an older
     * value.
     */
    private void saveSelectedOptions() {
        selectedBodyType = bodyTypeSpinner.getSelectedItemPosition();
        selectedSensorSize = sensorSizeSpinner.getSelectedItemPosition();
        selectedWeightUnit = weightUnitSpinner.getSelectedItemPosition();

        if (!TextUtils.isEmpty(maxIso.getText().toString())) {
            setMaxIso = maxIso.getText().toString();
        } else {
            setMaxIso = "";
        }
        if (!TextUtils.isEmpty(maxIsoBoost.getText().toString())) {
            setMaxIsoBoost = maxIsoBoost.getText().toString();
        } else {
            setMaxIsoBoost = "";
        }
        if (!TextUtils.isEmpty(maxWeight.getText().toString())) {
            setMaxWeight = maxWeight.getText().toString();
        } else {
            setMaxWeight = "";
        }

        if (!TextUtils.isEmpty(minContinuousDrive.getText().toString())) {
            setMinContinuousDrive = minContinuousDrive.getText().toString();
        } else {
            setMinContinuousDrive = "";
        }
    }

    /**
     * Callback that receives the finished query; this class only ever passes a newly built,
     * non-null CameraQuery.
     */
    public interface OnMyDialogResult {
        void finish(CameraQuery query);
    }

    /**
     * A plain instance field, not kept in the saved state, so a recreated fragment has no listener
     * until setDialogResult is called again.
     */
    OnMyDialogResult mDialogResult;

    public void setDialogResult(OnMyDialogResult dialogResult) {
        mDialogResult = dialogResult;
    }
}
