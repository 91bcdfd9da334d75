/*
 * Shows a list of order packages in a RecyclerView, inflating one item layout per row and handing
 * each row to an OrderHolder. On every bind the holder first keeps its own copy of the row's data
 * and then fills its views. Click and long-click handlers are then attached that pass that copy to
 * the single optional ItemClickListener. The list is kept by reference, not copied.
 */
package com.Pelrotix.Pelrotix.userOrderPackage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Pelrotix.Pelrotix.R;

import java.util.ArrayList;

public class OrderAdapter extends RecyclerView.Adapter<OrderHolder>
{
    private static final String CLASS_NAME = OrderAdapter.class.getSimpleName();

    /**
     * Callback pair for row taps; the boolean from OnLongClick is returned to the view as whether
     * the long click was consumed.
     */
    public interface ItemClickListener
    {
        void OnClick(PackageInformation itemData);
        boolean OnLongClick(PackageInformation itemData);
    }


    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<PackageInformation> mData;
    /**
     * Stays null until SetItemClickListener is called; until then clicks do nothing and long
     * clicks report false.
     */
    private ItemClickListener mItemClickListener = null;

    public OrderAdapter(Context context, ArrayList<PackageInformation> data)
    {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    public void SetItemClickListener(ItemClickListener listener)
    {
        mItemClickListener = listener;
    }

    @NonNull
    @Override
    public OrderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View holderView = mInflater.inflate(R.layout.item_order_package, parent, false);
        OrderHolder holder = new OrderHolder(holderView, mContext);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull OrderHolder holder, int position)
    {
        // SetData must run before SetViewContent, because the holder loads the image from the copy
        // stored here.
        holder.SetData(mData.get(position));     // 아답터가 리스너에 액세스할 수 있도록 데이터 저장
        holder.SetViewContent(mData.get(position));
        // Handlers are set again on every bind and read the holder's data at click time, so a
        // recycled row reports the item it shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null)
                {
                    mItemClickListener.OnClick(holder.GetData());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                boolean result = false;

                if (mItemClickListener != null)
                {
                    result = mItemClickListener.OnLongClick(holder.GetData());
                }
                return result;
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty.
        return (mData == null) ? 0 : mData.size();
    }
}
