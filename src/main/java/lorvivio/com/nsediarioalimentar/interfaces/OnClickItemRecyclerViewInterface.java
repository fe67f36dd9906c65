package lorvivio.com.nsediarioalimentar.interfaces;

import android.view.View;

//Interface para o click nos itens do recycler view
public interface OnClickItemRecyclerViewInterface {

    void onClickItem(View view, int position);

    /**
     * Separate callback for the delete action on the item at position.
     */
    void onClickItemDelete(View view, int position);

}
