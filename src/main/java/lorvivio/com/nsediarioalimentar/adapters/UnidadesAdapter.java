/*
 * Shows a list of Unidades in a RecyclerView, where items flagged as recent get a "recent" row
 * layout and the rest get a generic row. getItemViewType picks the view type from isRecent, and
 * onCreateViewHolder inflates the matching layout. MyHolder then looks up only that layout's
 * views, so each holder kind has its own set of non-null fields. Taps on either row are forwarded
 * to the RecyclerViewInterfaceCustom given through setRecyclerInterface.
 */
package lorvivio.com.nsediarioalimentar.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import lorvivio.com.nsediarioalimentar.R;
import lorvivio.com.nsediarioalimentar.database.Unidades;
import lorvivio.com.nsediarioalimentar.interfaces.RecyclerViewInterfaceCustom;

public class UnidadesAdapter extends RecyclerView.Adapter<UnidadesAdapter.MyHolder> {
    private final int RECENT_UNIDADE_TYPE = 0;
    private final int UNIDADE_TYPE = 1;
    private ArrayList<Unidades> lstUnidades;
    private LayoutInflater mLayoutInflater;

    private RecyclerViewInterfaceCustom recyclerInterface;

    public UnidadesAdapter(Context context, ArrayList<Unidades> lstUnidades) {
        this.lstUnidades = lstUnidades;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the caller's list itself as the backing list and redraws every row.
     */
    public void setNewData(ArrayList<Unidades> lstUnidades) {
        this.lstUnidades = lstUnidades;
        this.notifyDataSetChanged();
    }

    /**
     * Appends to whatever list was last passed in, so the caller holding that list sees the new
     * item too.
     */
    public void add(Unidades objUnidades) {
        this.lstUnidades.add(objUnidades);
        this.notifyDataSetChanged();
    }

    public void setRecyclerInterface(RecyclerViewInterfaceCustom recyclerInterface) {
        this.recyclerInterface = recyclerInterface;
    }

    public Unidades getItem(int position) {
        return this.lstUnidades.get(position);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if(viewType == RECENT_UNIDADE_TYPE){
            v = mLayoutInflater.inflate(R.layout.item_recentes, parent, false);
        }else{ // UNIDADE_TYPE
            v = mLayoutInflater.inflate(R.layout.item_row_generic, parent, false);
        }
        return new MyHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // This branch must agree with getItemViewType, because only the recent holder has
        // relRecentDesc and llItensRecentes and only the generic holder has nomeUnidade and
        // llRowGeneric.
        if(this.lstUnidades.get(position).isRecent()){
            // The "recent units" header is shown only at position 0, so it appears once above the
            // first item, and only when that first item is recent.
            holder.relRecentDesc.setVisibility(position > 0 ? View.GONE : View.VISIBLE);
            holder.nomeUnidadeRecent.setText(this.lstUnidades.get(position).getNomeUnidade());
            holder.llItensRecentes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener captures the position at bind time and fetches the item from
                    // the current list when tapped.
                    onClickItem(lstUnidades.get(position));
                }
            });
        }else{
            holder.nomeUnidade.setText(this.lstUnidades.get(position).getNomeUnidade());
            holder.llRowGeneric.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickItem(lstUnidades.get(position));
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return lstUnidades.get(position).isRecent()? RECENT_UNIDADE_TYPE: UNIDADE_TYPE;
    }

    @Override
    public int getItemCount() {
        return lstUnidades.size();
    }

    /**
     * Counts only non-recent items: with 2 recent and 5 regular units it returns 5, while
     * getItemCount returns 7.
     */
    public int getItemCountWithoutHist(){
        int size = 0;
        for(Unidades unidades : lstUnidades){
            if(!unidades.isRecent()) size++;
        }
        return size;
    }

    /**
     * Taps made before a listener is set are dropped without effect.
     */
    private void onClickItem(Unidades objUnidade){
        if(this.recyclerInterface != null){
            recyclerInterface.onClickItem(objUnidade);
        }
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        public TextView nomeUnidadeRecent, recentDesc, nomeUnidade;
        public RelativeLayout relRecentDesc;
        public LinearLayout llItensRecentes, llRowGeneric;

        public MyHolder(View v, int viewType){
            super(v);
            if(viewType == RECENT_UNIDADE_TYPE){ // recentes
                nomeUnidadeRecent = v.findViewById(R.id.tv_name_recent);
                relRecentDesc = v.findViewById(R.id.rel_recent_desc);
                recentDesc = v.findViewById(R.id.tv_recent_desc);
                // The header text is fixed here in code rather than taken from the layout.
                recentDesc.setText("Unidades recentes");
                llItensRecentes = v.findViewById(R.id.ll_itens_recentes);
            }else{ // unidades normais
                nomeUnidade = v.findViewById(R.id.tv_item);
                llRowGeneric = v.findViewById(R.id.ll_row_generic);
            }
        }
    }
}
