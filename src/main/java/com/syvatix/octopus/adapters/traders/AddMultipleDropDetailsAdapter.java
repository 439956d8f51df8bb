/*
 * An adapter for a RecyclerView that shows one editable card per package drop, backed by a list of
 * MultiplePackageDetailsPojo. Each bind reads the order type from shared preferences to choose
 * drop or pickup wording. It then switches every section between its "add" prompt and its saved
 * value, using the pojo's added-flags. Most taps pass the row's current adapter position to
 * addDataListener, which handles location, material, volume, weight, contact picking, image,
 * viewing and deletion. Name and number typed into the row are saved straight into the pojo. The
 * confirm button checks contact, location, material and a weight above zero, then marks the row
 * complete, which switches it to its summary view.
 */
package com.syvatix.octopus.adapters.traders;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvatix.octopus.R;
import com.syvatix.octopus.pojos.ContactPojo;
import com.syvatix.octopus.pojos.MultiplePackageDetailsPojo;
import com.syvatix.octopus.textstyle.MediumTextView;
import com.syvatix.octopus.textstyle.RegularTextView;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.util.List;

public class AddMultipleDropDetailsAdapter extends RecyclerView.Adapter<AddMultipleDropDetailsAdapter.MyViewHolder> {

    private Activity mContext;
    /**
     * Backing list whose pojos are changed in place by the contact and confirm handlers, so the
     * caller's list sees those changes.
     */
    private List<MultiplePackageDetailsPojo> albumList;
    private RelativeLayout layoutAddDropLocations;
    private AddMultipleDropDetailsAdapter.addDataListener addDataListener;
    private Allsharedpreference mAllsharedpreference;

    /**
     * Order type read from shared preferences on every bind; 2 selects drop wording, 3 selects
     * pickup wording, and any other value leaves the label text unchanged.
     */
    private int indicator;
    private CommonMethods mCommonMethods;

    private int position;

    public AddMultipleDropDetailsAdapter(Activity mContext, List<MultiplePackageDetailsPojo> albumList,
                                         RelativeLayout layoutAddDropLocations,
                                         AddMultipleDropDetailsAdapter.addDataListener addDataListener) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.layoutAddDropLocations = layoutAddDropLocations;
        this.addDataListener = addDataListener;
    }

    /**
     * Callbacks to the screen that owns the list; all but addItemComplete receive the adapter
     * position of the row that was tapped.
     */
    public interface addDataListener {
        void addDropLocation(int position);

        void addMaterialType(int position);

        void addPackageVolume(int position);

        void addDropContact(int position);

        void addItemComplete();

        void onItemViewClicked(int position);

        void addPackageWeight(int position);

        void addPackageImage(int position);

        void onItemDeleted(int position);
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_add_drop_details_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int i) {
        // Handlers below call getAdapterPosition again when tapped rather than using i, so a row
        // moved by later inserts or removals still reports its current index.
        position = myViewHolder.getAdapterPosition();
        // Preferences and CommonMethods are rebuilt on each bind, so a changed order type shows up
        // the next time a row is bound.
        mAllsharedpreference = new Allsharedpreference(mContext);
        indicator = mAllsharedpreference.getShared_Int("Trader_Order_Type");

        mCommonMethods = new CommonMethods(mContext);
        // This pojo is captured by the click handlers, which mutate it directly before asking for
        // a rebind.
        final MultiplePackageDetailsPojo album = albumList.get(myViewHolder.getAdapterPosition());

        // Summary texts: a weight of "5" shows as "   5 kgs", and a volume of "120" shows as "
        // 120 lbh". The volume is blanked when it has not been added, but the weight suffix is
        // always written.
        myViewHolder.txtFinalDropLocation.setText("   " + album.getDropAddress());
        myViewHolder.txtFinalPackageVolume.setText(album.isPackageVolumeAdded() ? "   " + album.getPackageVolume() + " lbh" : "");
        myViewHolder.txtFinalMaterialType.setText("   " + album.getPackageType());
        myViewHolder.txtFinalPackageWeight.setText("   " + album.getPckageWeight() + " kgs");

        // Positions are shown 1-based, so the row at index 0 reads "1" in both the form and the
        // summary header.
        myViewHolder.txtFinalPosition.setText(String.valueOf(myViewHolder.getAdapterPosition() + 1));
        myViewHolder.txtInitialPosition.setText(String.valueOf(myViewHolder.getAdapterPosition() + 1));

        // detailsAdded is set only by the confirm handler; once it is set, the row shows the
        // summary and hides the edit form.
        if (album.isDetailsAdded()) {
            myViewHolder.addDropDetailsLayout.setVisibility(View.GONE);
            myViewHolder.viewDropDetails.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.addDropDetailsLayout.setVisibility(View.VISIBLE);
            myViewHolder.viewDropDetails.setVisibility(View.GONE);
        }

        myViewHolder.viewDropDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDataListener.onItemViewClicked(myViewHolder.getAdapterPosition());
            }
        });

        // The location row stays visible in both branches; only its label changes, between the
        // saved address and the add prompt.
        if (album.isDropLocationAdded()) {
            myViewHolder.layoutAddDropLocation.setVisibility(View.VISIBLE);
            myViewHolder.txtAddDropLocation.setText(album.getDropAddress());
        } else {
            if (indicator == 2) {
                myViewHolder.txtAddDropLocation.setText("Add Drop Location");
            } else if (indicator == 3) {
                myViewHolder.txtAddDropLocation.setText("Add Pickup Location");
            }
            myViewHolder.layoutAddDropLocation.setVisibility(View.VISIBLE);
        }

        // Saved values are copied back into the inputs so reopening the form shows them. Otherwise
        // the inputs are cleared so a recycled row does not keep another row's typed text.
        if (album.isDropContactAdded()) {
            myViewHolder.txtViewDropContact.setVisibility(View.VISIBLE);
            myViewHolder.txtAddDropContact.setVisibility(View.GONE);
            myViewHolder.edtDropContactName.setText(album.getDropContactPojo().getContactName());
            myViewHolder.edtDropContactNumber.setText(album.getDropContactPojo().getContactPhoneNumber());
            // The contact summary reads as the name, two spaces, a comma, then the number.
            myViewHolder.txtViewDropContact.setText(album.getDropContactPojo().getContactName() + "  ," + album.getDropContactPojo().getContactPhoneNumber());
            myViewHolder.txtFinalContactName.setText("   " + album.getDropContactPojo().getContactName());

        } else {
            myViewHolder.edtDropContactName.setText("");
            myViewHolder.edtDropContactNumber.setText("");

            if (indicator == 2) {
                myViewHolder.txtAddDropContact.setText("Add Drop Contact");
            } else if (indicator == 3) {
                myViewHolder.txtAddDropContact.setText("Add Pickup Contact");
            }
            myViewHolder.txtViewDropContact.setVisibility(View.GONE);
            myViewHolder.txtAddDropContact.setVisibility(View.VISIBLE);
        }

        if (album.isPackageWeightAdded()) {
            myViewHolder.layoutAddPackageWeight.setVisibility(View.GONE);
            myViewHolder.layoutViewPackageWeight.setVisibility(View.VISIBLE);
            myViewHolder.txtPackageWeightFinal.setText(album.getPckageWeight());
        } else {
            myViewHolder.layoutViewPackageWeight.setVisibility(View.GONE);
            myViewHolder.layoutAddPackageWeight.setVisibility(View.VISIBLE);
        }

        if (album.isMaterialTypeAdded()) {
            // The label shows the chosen item's name from the MaterialSubItemPojo and falls back
            // to the "Material Type" prompt.
            myViewHolder.txtMaterialType.setText(album.getMaterialSubItemPojo().getItem_Name());
        } else {
            myViewHolder.txtMaterialType.setText("Material Type");
        }

        if (album.isPackageVolumeAdded()) {
            myViewHolder.layoutAddPackageVolume.setVisibility(View.GONE);
            myViewHolder.layoutViewPackageVolume.setVisibility(View.VISIBLE);
            myViewHolder.txtPackageVolume.setText(album.getPackageVolume());
        } else {
            myViewHolder.layoutViewPackageVolume.setVisibility(View.GONE);
            myViewHolder.layoutAddPackageVolume.setVisibility(View.VISIBLE);
        }

        if (album.isPackageImageAdded()) {
            myViewHolder.imageViewPackage.setVisibility(View.VISIBLE);
            myViewHolder.txtAddImage.setText("Item Picture Added");
            myViewHolder.imageViewPackage.setImageDrawable(album.getImageDrawable());

        } else {
            myViewHolder.imageViewPackage.setVisibility(View.GONE);
            myViewHolder.txtAddImage.setText("Take a picture (Optional)");
            // A placeholder drawable is set even though the image view is hidden, so a recycled
            // row does not keep another row's picture.
            myViewHolder.imageViewPackage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_gallery));
        }

        // The contact form opens only on a tap, so a recycled row shows it closed.
        myViewHolder.layoutDropContact.setVisibility(View.VISIBLE);
        myViewHolder.layoutAddDropContactDetails.setVisibility(View.GONE);

        //CLICK EVENTS//

        myViewHolder.txtAddDropContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myViewHolder.layoutDropContact.setVisibility(View.GONE);
                myViewHolder.layoutAddDropContactDetails.setVisibility(View.VISIBLE);
            }

        });

        myViewHolder.txtViewDropContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myViewHolder.layoutDropContact.setVisibility(View.GONE);
                myViewHolder.layoutAddDropContactDetails.setVisibility(View.VISIBLE);
            }
        });

        // Both contact icons go to the same callback.
        myViewHolder.imageViewAddDropContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDataListener.addDropContact(myViewHolder.getAdapterPosition());
            }
        });

        myViewHolder.imageViewGetDropContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDataListener.addDropContact(myViewHolder.getAdapterPosition());
            }
        });


        myViewHolder.buttonAddDropContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is saved unless validateDropValues passes; it shows its own toast on
                // failure.
                if (validateDropValues(myViewHolder.edtDropContactName,
                        myViewHolder.edtDropContactNumber)) {

                    mCommonMethods.hideSoftKeyboard();

                    ContactPojo pojo = new ContactPojo();
                    // The contact is stored twice, as separate name/number fields and as a
                    // ContactPojo. notifyItemChanged then rebinds the row so the saved-contact
                    // text replaces the add prompt.
                    album.setDropContactAdded(true);
                    pojo.setContactName(myViewHolder.edtDropContactName.getText().toString());
                    pojo.setContactPhoneNumber(myViewHolder.edtDropContactNumber.getText().toString());
                    album.setDropContactName(myViewHolder.edtDropContactName.getText().toString());
                    album.setDropContactMobileNumber(myViewHolder.edtDropContactNumber.getText().toString());
                    album.setDropContactPojo(pojo);

                    myViewHolder.layoutDropContact.setVisibility(View.VISIBLE);
                    myViewHolder.layoutAddDropContactDetails.setVisibility(View.GONE);

                    notifyItemChanged(myViewHolder.getAdapterPosition());
                }
            }
        });

        myViewHolder.txtAddDropLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden first because the callback moves the user away from the
                // inline text fields.
                mCommonMethods.hideSoftKeyboard();
                addDataListener.addDropLocation(myViewHolder.getAdapterPosition());
            }
        });

        // The add and view layouts share one callback for volume, and the same holds for weight
        // further down; the listener edits both new and existing values.
        myViewHolder.layoutAddPackageVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDataListener.addPackageVolume(myViewHolder.getAdapterPosition());
            }
        });

        myViewHolder.layoutViewPackageVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDataListener.addPackageVolume(myViewHolder.getAdapterPosition());
            }
        });

        myViewHolder.txtMaterialType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDataListener.addMaterialType(myViewHolder.getAdapterPosition());
            }
        });

        myViewHolder.layoutViewPackageWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDataListener.addPackageWeight(myViewHolder.getAdapterPosition());
            }
        });

        myViewHolder.layoutAddPackageImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDataListener.addPackageImage(myViewHolder.getAdapterPosition());

            }
        });

        myViewHolder.layoutAddPackageWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDataListener.addPackageWeight(myViewHolder.getAdapterPosition());

            }
        });

        myViewHolder.buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in a fixed order and only the first failure shows a toast. Example:
                // contact and location added, material chosen, weight "0" gives the zero-weight
                // message; a weight of "3" marks the row complete, notifies the listener and
                // rebinds it into its summary.
                if (album.isDropContactAdded() && album.isDropLocationAdded() ) {
                    if (album.isMaterialTypeAdded()) {
                        if (album.isPackageWeightAdded()) {
                            // The weight is stored as text and parsed as a base-10 int here.
                            if (Integer.parseInt(album.getPckageWeight()) > 0) {
                                album.setDetailsAdded(true);
                                addDataListener.addItemComplete();
                                notifyItemChanged(myViewHolder.getAdapterPosition());

                            } else {
                                Toast.makeText(mContext, "Package weight should not be zero", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, "Please add package weight", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "Please select material type", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "Please enter contact details", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The adapter does not remove the item itself; the listener is expected to update the list
        // and notify.
        myViewHolder.imageViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDataListener.onItemDeleted(myViewHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    /**
     * Caches every view lookup once per inflated row, so binds reuse the same references.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtInitialPosition;
        TextView txtFinalPosition, txtPackageWeight, txtPackageWeightFinal;
        public LinearLayout viewDropDetails, addDropDetailsLayout;
        RegularTextView txtAddDropContact, txtAddDropLocation;
        ImageView imageViewAddDropContact, imageViewGetDropContact, imageViewPackage, imageViewDelete;
        EditText edtDropContactName, edtDropContactNumber;
        public MediumTextView txtContactPhoneNumber, txtViewDropContact, txtFinalDropLocation, txtPackageVolume;
        Button buttonAddDropContact, buttonConfirm;
        RelativeLayout layoutDropContact, layoutAddDropContactDetails, layoutAddDropLocation,
                layoutAddPackageVolume, layoutViewPackageVolume, layoutAddPackageWeight, layoutViewPackageWeight, layoutAddPackageImage;
        RegularTextView txtAddImage, txtMaterialType, txtFinalMaterialType, txtFinalPackageWeight, txtFinalContactName, txtFinalPackageVolume;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtInitialPosition = (TextView) itemView.findViewById(R.id.txtInitialPosition);
            txtFinalPosition = (TextView) itemView.findViewById(R.id.txtFinalPosition);
            txtAddImage = (RegularTextView) itemView.findViewById(R.id.txtAddImage);
            txtViewDropContact = (MediumTextView) itemView.findViewById(R.id.txtViewDropContact);
            viewDropDetails = (LinearLayout) itemView.findViewById(R.id.viewDropDetails);
            addDropDetailsLayout = (LinearLayout) itemView.findViewById(R.id.addDropDetailsLayout);
            imageViewAddDropContact = (ImageView) itemView.findViewById(R.id.imageViewAddDropContact);
            imageViewGetDropContact = (ImageView) itemView.findViewById(R.id.imageViewGetDropContact);
            buttonAddDropContact = (Button) itemView.findViewById(R.id.buttonAddDropContact);
            layoutDropContact = (RelativeLayout) itemView.findViewById(R.id.layoutDropContact);
            layoutAddDropContactDetails = (RelativeLayout) itemView.findViewById(R.id.layoutAddDropContactDetails);
            layoutAddDropLocation = (RelativeLayout) itemView.findViewById(R.id.layoutAddDropLocation);
            txtAddDropContact = (RegularTextView) itemView.findViewById(R.id.txtAddDropContact);
            txtAddDropLocation = (RegularTextView) itemView.findViewById(R.id.txtAddDropLocation);
            txtViewDropContact = (MediumTextView) itemView.findViewById(R.id.txtViewDropContact);
            txtFinalDropLocation = (MediumTextView) itemView.findViewById(R.id.txtFinalDropLocation);
            txtMaterialType = (RegularTextView) itemView.findViewById(R.id.txtMaterialType);
            imageViewDelete = (ImageView) itemView.findViewById(R.id.imageViewDelete);
            layoutAddPackageImage = (RelativeLayout) itemView.findViewById(R.id.layoutAddPackageImage);
            layoutAddPackageVolume = (RelativeLayout) itemView.findViewById(R.id.layoutAddPackageVolume);
            layoutViewPackageWeight = (RelativeLayout) itemView.findViewById(R.id.layoutViewPackageWeight);
            txtPackageWeight = (TextView) itemView.findViewById(R.id.txtPackageWeight);
            layoutAddPackageWeight = (RelativeLayout) itemView.findViewById(R.id.layoutAddPackageWeight);
            layoutViewPackageVolume = (RelativeLayout) itemView.findViewById(R.id.layoutViewPackageVolume);
            txtPackageWeightFinal = (TextView) itemView.findViewById(R.id.txtPackageWeightFinal);
            txtPackageVolume = (MediumTextView) itemView.findViewById(R.id.txtPackageVolume);
            buttonConfirm = (Button) itemView.findViewById(R.id.buttonConfirm);
            txtFinalContactName = (RegularTextView) itemView.findViewById(R.id.txtFinalContactName);
            txtFinalPackageWeight = (RegularTextView) itemView.findViewById(R.id.txtFinalPackageWeight);
            txtFinalPackageVolume = (RegularTextView) itemView.findViewById(R.id.txtFinalPackageVolume);
            txtFinalMaterialType = (RegularTextView) itemView.findViewById(R.id.txtFinalMaterialType);
            imageViewPackage = (ImageView) itemView.findViewById(R.id.imageViewPackage);

            edtDropContactName = (EditText) itemView.findViewById(R.id.edtDropContactName);
            edtDropContactNumber = (EditText) itemView.findViewById(R.id.edtDropContactNumber);
        }
    }

    //VALIDATORS//

    private boolean validateDropValues(EditText edtDropContactName, EditText edtDropContactNumber) {
        // Both fields are trimmed before checking. An empty name or number shows the
        // mandatory-fields toast. The number must then be exactly 10 characters long, so "12345"
        // is rejected; only the length is checked.
        String dropName = edtDropContactName.getText().toString().trim();
        String dropNumber = edtDropContactNumber.getText().toString().trim();

        if (dropName.length() == 0 || dropNumber.length() == 0) {
            Toast.makeText(mContext,"Please enter all mandatory fields",
                    Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (dropNumber.length() != 10) {

                Toast.makeText(mContext,"Please enter a valid phone number",
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
    }

}
