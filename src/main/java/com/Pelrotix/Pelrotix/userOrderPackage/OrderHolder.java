/*
 * Holds the name, price and picture views of one order package row. SetData stores a copy of the
 * item, which the adapter reads back with GetData when the row is clicked. SetViewContent then
 * shows the text and loads the image with Glide.
 */
package com.Pelrotix.Pelrotix.userOrderPackage;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Pelrotix.Pelrotix.LOGCAT;
import com.Pelrotix.Pelrotix.R;
import com.bumptech.glide.Glide;

public class OrderHolder extends RecyclerView.ViewHolder
{
    private static final String CLASS_NAME = OrderHolder.class.getSimpleName();


    public TextView textViewPackageName;
    public TextView textViewPackagePrice;
    public ImageView imageViewPackagePicture;

    private Context mContext;
    PackageInformation ItemData;

    public OrderHolder(@NonNull View itemView, Context context)
    {
        super(itemView);

        mContext = context;
        ItemData = null;

        textViewPackageName = (TextView)itemView.findViewById(R.id.textViewPackageName);
        textViewPackagePrice = (TextView)itemView.findViewById(R.id.textViewContentOfPrice);
        imageViewPackagePicture = (ImageView)itemView.findViewById(R.id.imageViewPackagePicture);
    }

    public void SetViewContent(PackageInformation info)
    {
        if (info != null)
        {
            textViewPackageName.setText(info.Name);
            // The price is shown as a plain integer, e.g. 15000 becomes "15000".
            textViewPackagePrice.setText(Integer.toString(info.Price));

            // The image address comes from the copy stored by SetData, not from info, so SetData
            // has to run first; if loading fails, the default package picture is shown.
            Glide.with(mContext).load(ItemData.URLofImage)
                    .error(R.drawable.order_package_picture_default) // 이미지 주소 잘못된 경우 Error 페이지.
                    .into(imageViewPackagePicture);
        }
    }

    public void SetData(PackageInformation info)
    {
        if (info != null)
        {
            // A new object is made, so later changes to the list entry's fields do not reach the
            // data a click hands out.
            ItemData = new PackageInformation(info.ID, info.Name, info.Price, info.URLofImage);
        }
        else
        {
            // On null the earlier copy stays in place.
            LOGCAT.ERR(CLASS_NAME, "SetData", "invalid argument.");
        }
    }

    public PackageInformation GetData()
    {
        return ItemData;
    }
}
