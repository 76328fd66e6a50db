/*
 * Shows a dialog of lens filters and turns the chosen values into a LensQuery handed to the caller
 * through OnMyDialogResult. The option lists, their name-to-id maps and the last applied choices
 * are kept in static fields, so they outlive each dialog instance and are shared by all of them.
 * onCreate fills the category and brand lists once and rebuilds the mount list each time.
 * onCreateDialog binds those lists to spinners and restores the saved choices. The Apply button
 * reads the widgets, builds the query, calls the callback and only then saves the choices for the
 * next opening.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import home.ethan.lensguide.R;
import home.ethan.lensguide.beans.Brand;
import home.ethan.lensguide.beans.Category;
import home.ethan.lensguide.database.LensQuery;
import home.ethan.lensguide.mounts.MountManager;
import home.ethan.lensguide.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LensFilterFragment extends DialogFragment {

    private static final String TAG = "LensFilterFragment";

    private static final String TITLE = "Filters";
    private static final String ALL = "All";

    /**
     * Marks a spinner choice that was never saved, so the spinner is left at its first entry
     * ("All").
     */
    private static final int DEFAULT_VALUE = -1;

    /**
     * Spinner entries. Index 0 of categories, brands and mounts is always ALL, so positions shift
     * by one against the matching id maps.
     */
    private static List<CharSequence> categories;
    private static List<CharSequence> brands;
    private static List<CharSequence> mounts;
    private static List<CharSequence> weightUnit = new ArrayList<CharSequence>();
    private static List<CharSequence> sorts;

    /**
     * Maps each displayed name back to its database id. A duplicate name keeps only the last id
     * put, while the list still shows both entries.
     */
    private static Map<String, Long> categoryIds;
    private static Map<String, Long> brandIds;
    private static Map<String, Long> mountIds;
    /**
     * Keys must match the sorts labels exactly, or the Apply handler passes a null sort column to
     * the query.
     */
    private static Map<String, String> sortColumns;

    /**
     * Spinner positions from the last successful Apply, restored on the next opening.
     */
    private static int selectedCategory = DEFAULT_VALUE;
    private static int selectedBrand = DEFAULT_VALUE;
    private static int selectedMount = DEFAULT_VALUE;
    private static int selectedSort = 0;
    private static int selectedWeightUnit = 0;

    /**
     * Text from the last successful Apply. Null before any Apply, and "" when a field was left
     * blank; both leave the field empty on restore.
     */
    private static String setMinAperture = null;
    private static String setMaxAperture = null;
    private static String setMinFocal = null;
    private static String setMaxFocal = null;
    private static String setMaxWeight = null;
    private static boolean setFullFrameOnly = false;

    Spinner categorySpinner;
    Spinner brandSpinner;
    Spinner mountSpinner;
    Spinner sortSpinner;
    EditText minAperture;
    EditText maxAperture;
    EditText minFocal;
    EditText maxFocal;
    EditText maxWeight;
    Spinner weightUnitSpinner;
    CheckBox fullFrameOnlyCheckBox;

    /**
     * Set by setDialogResult; while null, Apply neither builds a query nor saves the choices.
     */
    OnMyDialogResult mDialogResult;

    public static LensFilterFragment newInstance() {
        return new LensFilterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Normal style with theme 0 lets the framework pick its default dialog theme.
        int style = DialogFragment.STYLE_NORMAL, theme = 0;
        setStyle(style, theme);

        // Initialize our static variable, so it can only be called once.
        if ((categories == null) || (categoryIds == null)) {
            categories = new ArrayList<CharSequence>();
            categories.add(ALL);
            categoryIds = new HashMap<String, Long>();
            for (Category cat : Category.all(getActivity())) {
                categories.add(cat.getName());
                categoryIds.put(cat.getName(), cat.getId());
            }
        }

        // Built once per process like categories, so brands added later are not shown until the
        // static lists are cleared.
        if ((brands == null) || (brandIds == null)) {
            brands = new ArrayList<CharSequence>();
            brands.add(ALL);
            brandIds = new HashMap<String, Long>();
            for (Brand brand : Brand.all(getActivity())) {
                brands.add(brand.getName());
                brandIds.put(brand.getName(), brand.getId());
            }
        }

        // Re-initialize all the time, so it can refresh with mount changes.
        selectedMount = DEFAULT_VALUE;
        mounts = new ArrayList<CharSequence>();
        mounts.add(ALL);
        mountIds = new HashMap<String, Long>();
        // The current mount always follows "All"; related mounts are added only when there are
        // exactly one or two of them, so any other count shows just the current mount.
        mounts.add(MountManager.getInstance(getActivity()).getMount().getName());
        mountIds.put(MountManager.getInstance(getActivity()).getMount().getName(), MountManager.getInstance(getActivity()).getMount().getId());
        if (MountManager.getInstance(getActivity()).getRelatedMount().size() == 1) {
            mounts.add(MountManager.getInstance(getActivity()).getRelatedMount().get(0).getName());
            mountIds.put(MountManager.getInstance(getActivity()).getRelatedMount().get(0).getName(), MountManager.getInstance(getActivity()).getRelatedMount().get(0).getId());
        } else if (MountManager.getInstance(getActivity()).getRelatedMount().size() == 2) {
            mounts.add(MountManager.getInstance(getActivity()).getRelatedMount().get(0).getName());
            mountIds.put(MountManager.getInstance(getActivity()).getRelatedMount().get(0).getName(), MountManager.getInstance(getActivity()).getRelatedMount().get(0).getId());
            mounts.add(MountManager.getInstance(getActivity()).getRelatedMount().get(1).getName());
            mountIds.put(MountManager.getInstance(getActivity()).getRelatedMount().get(1).getName(), MountManager.getInstance(getActivity()).getRelatedMount().get(1).getId());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int spinnerLayoutType = R.layout.spinner_item;
        // Older platforms get a separate spinner row layout.
        if (!Utils.isAboveHoneyComb()) {
            spinnerLayoutType = R.layout.spinner_ginger;
        }

        View view = inflater.inflate(R.layout.lens_filter_fragment, null, false);

        // The adapters wrap the static lists directly, so the spinners show whatever onCreate and
        // the static block put into them.
        ArrayAdapter<CharSequence> categoryAdapter = new ArrayAdapter<CharSequence>(getActivity(), spinnerLayoutType, categories);

        ArrayAdapter<CharSequence> brandAdapter = new ArrayAdapter<CharSequence>(getActivity(), spinnerLayoutType, brands);

        ArrayAdapter<CharSequence> mountAdapter = new ArrayAdapter<CharSequence>(getActivity(), spinnerLayoutType, mounts);

        ArrayAdapter<CharSequence> sortAdapter = new ArrayAdapter<CharSequence>(getActivity(), spinnerLayoutType, sorts);

        ArrayAdapter<CharSequence> weightUnitAdapter = new ArrayAdapter<CharSequence>(getActivity(), spinnerLayoutType, weightUnit);

        categorySpinner = (Spinner) view.findViewById(R.id.category_spinner);
        categorySpinner.setAdapter(categoryAdapter);
        // Restores by position; for example, a saved selectedBrand of 2 selects the second real
        // brand, since position 0 is "All".
        if (selectedCategory != DEFAULT_VALUE) {
            categorySpinner.setSelection(selectedCategory);
        }

        brandSpinner = (Spinner) view.findViewById(R.id.brand_spinner);
        brandSpinner.setAdapter(brandAdapter);
        if (selectedBrand != DEFAULT_VALUE) {
            brandSpinner.setSelection(selectedBrand);
        }

        mountSpinner = (Spinner) view.findViewById(R.id.mount_spinner);
        mountSpinner.setAdapter(mountAdapter);
        if (selectedMount != DEFAULT_VALUE) {
            mountSpinner.setSelection(selectedMount);
        }

        sortSpinner = (Spinner) view.findViewById(R.id.sort_spinner);
        sortSpinner.setAdapter(sortAdapter);
        // Sort and weight unit default to 0 rather than DEFAULT_VALUE, so they are always set:
        // "Brands" and "gr" before any Apply.
        sortSpinner.setSelection(selectedSort);

        weightUnitSpinner = (Spinner) view.findViewById(R.id.weight_unit_spinner);
        weightUnitSpinner.setAdapter(weightUnitAdapter);
        weightUnitSpinner.setSelection(selectedWeightUnit);

        minFocal = (EditText) view.findViewById(R.id.form_min_focal_edit);
        if (!TextUtils.isEmpty(setMinFocal)) {
            minFocal.setText(setMinFocal);
        }

        maxFocal = (EditText) view.findViewById(R.id.form_max_focal_edit);
        if (!TextUtils.isEmpty(setMaxFocal)) {
            maxFocal.setText(setMaxFocal);
        }

        minAperture = (EditText) view.findViewById(R.id.form_min_aperture_edit);
        if (!TextUtils.isEmpty(setMinAperture)) {
            minAperture.setText(setMinAperture);
        }

        maxAperture = (EditText) view.findViewById(R.id.form_max_aperture_edit);
        if (!TextUtils.isEmpty(setMaxAperture)) {
            maxAperture.setText(setMaxAperture);
        }

        maxWeight = (EditText) view.findViewById(R.id.form_max_weight_edit);
        if (!TextUtils.isEmpty(setMaxWeight)) {
            maxWeight.setText(setMaxWeight);
        }

        fullFrameOnlyCheckBox = (CheckBox) view.findViewById(R.id.full_frame_only);
        // For these two mount names the checkbox is hidden and stays unchecked, so the full-frame
        // filter is never applied and false is saved.
        if ((MountManager.getInstance(getActivity()).getMount().getName().equals("Micro Four Thirds"))
                || (MountManager.getInstance(getActivity()).getMount().getName().equals("Fujifilm X"))) {
            fullFrameOnlyCheckBox.setVisibility(View.GONE);
        } else {
            fullFrameOnlyCheckBox.setChecked(setFullFrameOnly);
        }

        String dialogTitle = getActivity().getString(R.string.filter_dialog_title);
        // Falls back to the fixed English title if the resource lookup returns null.
        if (dialogTitle == null) {
            dialogTitle = TITLE;
        }

        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setTitle(dialogTitle)
                .setPositiveButton(R.string.apply,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                if (mDialogResult != null) {
                                    // Spinner text is compared with ALL and then mapped to ids, so
                                    // the id maps must hold every non-ALL entry.
                                    String category = categorySpinner.getSelectedItem().toString();
                                    String brand = brandSpinner.getSelectedItem().toString();
                                    String mount = mountSpinner.getSelectedItem().toString();
                                    String sort = sortSpinner.getSelectedItem().toString();
                                    try {
                                        LensQuery query = new LensQuery();
                                        if (!brand.equals(ALL)) {
                                            query.setBrand(brandIds.get(brand));
                                        }

                                        if (!mount.equals(ALL)) {
                                            query.setMount(mountIds.get(mount));
                                        }

                                        if (!category.equals(ALL)) {
                                            query.setCategoryId(categoryIds.get(category));
                                        }

                                        // Sort is always set; for example, choosing "Aperture"
                                        // sorts on the aperture_low column.
                                        query.setSort(sortColumns.get(sort));

                                        if (!TextUtils.isEmpty(minAperture.getText().toString())) {
                                            // Aperture fields accept decimals; text that does not
                                            // parse throws and lands in the catch below.
                                            query.setApertureMin(Double.parseDouble(minAperture.getText().toString()));
                                        }

                                        if (!TextUtils.isEmpty(maxAperture.getText().toString())) {
                                            query.setApertureMax(Double.parseDouble(maxAperture.getText().toString()));
                                        }

                                        if (!TextUtils.isEmpty(maxFocal.getText().toString())) {
                                            // Focal fields go through Integer.parseInt, so "35.5"
                                            // throws and the whole Apply is abandoned.
                                            query.setFocalMax(Integer.parseInt(maxFocal.getText().toString()));
                                        }

                                        if (!TextUtils.isEmpty(minFocal.getText().toString())) {
                                            query.setFocalMin(Integer.parseInt(minFocal.getText().toString()));
                                        }

                                        if (!TextUtils.isEmpty(maxWeight.getText().toString())) {
                                            int weightInGram = 0;
                                            // Stores the limit in grams. In oz mode the typed
                                            // value is divided by Utils.convertGramToOuz(1) and
                                            // cut to an int. In gr mode the text must be a whole
                                            // number.
                                            if (weightUnitSpinner.getSelectedItem().toString().equals("oz")) {
                                                weightInGram = (int) (Double.parseDouble(maxWeight.getText().toString()) / Utils.convertGramToOuz(1));
                                            } else {
                                                weightInGram = Integer.parseInt(maxWeight.getText().toString());
                                            }
                                            query.setMaxWeight(weightInGram);
                                        }

                                        // Full frame only also forces the current mount id, which
                                        // replaces any mount picked in the spinner.
                                        if (fullFrameOnlyCheckBox.isChecked()) {
                                            query.setFullFrameOnly(true);
                                            query.setMount(MountManager.getInstance(getActivity()).getMount().getId());
                                        }

                                        // The callback runs before the save, so if it throws, the
                                        // choices are not kept either.
                                        mDialogResult.finish(query);
                                        saveSelectedOptions();
                                    } catch (Exception e) {
                                        Log.e(TAG, e.getMessage(), e);
                                        Toast.makeText(getActivity(), getActivity().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // Runs whether or not a callback was set or the query succeeded.
                                LensFilterFragment.this.dismiss();
                            }
                        }
                )
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                LensFilterFragment.this.dismiss();
                            }
                        }
                )
                .create();
    }

    /**
     * Copies the current widget state into the static fields that onCreateDialog reads on the next
     * opening. Blank text fields are stored as "", so clearing a field also clears its restored
     * value.
     */
    private void saveSelectedOptions() {
        selectedCategory = categorySpinner.getSelectedItemPosition();
        selectedBrand = brandSpinner.getSelectedItemPosition();
        selectedMount = mountSpinner.getSelectedItemPosition();
        selectedSort = sortSpinner.getSelectedItemPosition();
        selectedWeightUnit = weightUnitSpinner.getSelectedItemPosition();

        if (!TextUtils.isEmpty(minAperture.getText().toString())) {
            setMinAperture = minAperture.getText().toString();
        } else {
            setMinAperture = "";
        }

        if (!TextUtils.isEmpty(maxAperture.getText().toString())) {
            setMaxAperture = maxAperture.getText().toString();
        } else {
            setMaxAperture = "";
        }

        if (!TextUtils.isEmpty(maxFocal.getText().toString())) {
            setMaxFocal = maxFocal.getText().toString();
        } else {
            setMaxFocal = "";
        }

        if (!TextUtils.isEmpty(minFocal.getText().toString())) {
            setMinFocal = minFocal.getText().toString();
        } else {
            setMinFocal = "";
        }

        if (!TextUtils.isEmpty(maxWeight.getText().toString())) {
            setMaxWeight = maxWeight.getText().toString();
        } else {
            setMaxWeight = "";
        }

        setFullFrameOnly = fullFrameOnlyCheckBox.isChecked();
    }

    static {
        weightUnit.add("gr");
        weightUnit.add("oz");
        sorts = new ArrayList<CharSequence>();
        sorts.add("Brands");
        sorts.add("Categories");
        sorts.add("Aperture");
        sorts.add("Focal Length");
        sortColumns = new HashMap<String, String>();
        sortColumns.put("Brands", "brand_id");
        sortColumns.put("Categories", "category_id");
        sortColumns.put("Aperture", "aperture_low");
        sortColumns.put("Focal Length", "focal_low");
    }

    /**
     * Receives the query built by Apply; it is not called on Cancel or when building the query
     * fails.
     */
    public interface OnMyDialogResult {
        void finish(LensQuery lensQuery);
    }

    /**
     * Can be called after show(); the Apply handler reads mDialogResult only when the button is
     * pressed.
     */
    public void setDialogResult(OnMyDialogResult dialogResult) {
        this.mDialogResult = dialogResult;
    }
}
