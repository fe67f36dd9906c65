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
import lorvivio.com.nsediarioalimentar.database.AlimentosField;
import lorvivio.com.nsediarioalimentar.interfaces.RecyclerViewInterfaceCustom;

/**
 * Shows AlimentosField items in two row layouts. Items with isRecent() true use item_recentes and
 * the rest use item_row_generic. The "Alimentos recentes" caption appears only on the row at
 * position 0, so recent items are expected first in the list.
 */
public class AlimentosAdapter extends RecyclerView.Adapter<AlimentosAdapter.MyHolder>{

    /*
     * Declaração das variáveis que serão utilizadas no adapter
     */
    private RecyclerViewInterfaceCustom recyclerInterface;
    private LayoutInflater mLayoutInflater;
    private ArrayList<AlimentosField> lstAlimentosField;
    /**
     * These are the view types returned by getItemViewType and compared in onCreateViewHolder and
     * MyHolder, so they must stay distinct.
     */
    private final int RECENT_ALIMENTO_TYPE = 0, ALIMENTO_TYPE = 1; //variáveis que controlam o tipo do componente

    /**
     * Método construtor que inicializa a lista de alimentos (field) que será utilizada junto com
     * outros parâmetros.
     * @param context
     * @param lstAlimentosFields
     */
    public AlimentosAdapter(Context context, ArrayList<AlimentosField> lstAlimentosFields) {
        // The adapter keeps the list reference it was given, so add and updateAlimentoField change
        // that same list.
        this.lstAlimentosField = lstAlimentosFields;
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); //inflando o layout

    }

    /**
     * Atualiza a informações da lista de alimentos
     * @param lstAlimentosField
     */
    public void setNewData(ArrayList<AlimentosField> lstAlimentosField){
        // Swaps the whole list and rebinds every row, with no per-item change computed.
        this.lstAlimentosField = lstAlimentosField;
        notifyDataSetChanged();
    }

    /**
     * Insere um novo objeto de alimentos na lista de dados de alimentos
     * @param objAlimentosField
     */
    public void add(AlimentosField objAlimentosField){
        lstAlimentosField.add(objAlimentosField);
        notifyDataSetChanged();
    }

    /**
     * Replaces the element at position. ArrayList.set throws IndexOutOfBoundsException when
     * position is outside 0..size-1.
     */
    public void updateAlimentoField(AlimentosField objAlimentosField, int position){
        lstAlimentosField.set(position,objAlimentosField);
        notifyDataSetChanged();
    }

    /**
     * Inicializa o seu atributo privado de Interface para clique em item do RecyclerView
     * @param interfaceClick
     */
    public void setRecyclerInterface(RecyclerViewInterfaceCustom interfaceClick) {
        this.recyclerInterface = interfaceClick;
    }

    /**
     * Retorna um item através da posição
     * @param position
     * @return AlimentosField
     */
    public AlimentosField getItem(int position){
        return lstAlimentosField.get(position);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Cria um novo objeto(View) para um item da lista (ListView)
        // onde inicializaremos cada componente da lista.

        View v;
        if (viewType == RECENT_ALIMENTO_TYPE){ //recent look
            v = mLayoutInflater.inflate(R.layout.item_recentes, viewGroup, false);
        }
        else { //alimento look
            v = mLayoutInflater.inflate(R.layout.item_row_generic, viewGroup, false);
        }

        return new MyHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(MyHolder myHolder, final int position) {
        //Pega o objeto que contém as informações do componente
        //e inicializa o valor dos seus respectivos componentes

        if (lstAlimentosField.get(position).isRecent()){
            // Only position 0 shows the caption, so a run of recent items gets one heading.
            // Example: recents at 0, 1 and 2 show it above the first only.
            myHolder.relRecentDesc.setVisibility((position > 0) ? View.GONE : View.VISIBLE); //Se for em caso de lista com mais de objeto não visualiza a descrição
            myHolder.nomeAlimentoRecent.setText(lstAlimentosField.get(position).getNomeAlimento());
            // setOnClickListener replaces any listener left by an earlier bind of this recycled
            // holder. The position sent on click is the one captured at bind time.
            myHolder.llItensRecentes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickItem(lstAlimentosField.get(position), position);
                }
            });
        }
        else{
            myHolder.nomeAlimento.setText(lstAlimentosField.get(position).getNomeAlimento());
            myHolder.llRowGeneric.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickItem(lstAlimentosField.get(position), position);
                }
            });
        }

    }

    @Override
    public int getItemViewType(int position){
        // Uses the same isRecent() test as onBindViewHolder, so each holder is bound using the
        // fields its constructor assigned.
        return lstAlimentosField.get(position).isRecent() ? RECENT_ALIMENTO_TYPE : ALIMENTO_TYPE;
    }

    @Override
    public int getItemCount() {
        return lstAlimentosField.size();
    }

    /**
     * Counts only non-recent items. Example: 2 recent and 5 normal items give 5, while
     * getItemCount gives 7.
     */
    public int getItemCountWithoutHist(){
        int size = 0;
        for (AlimentosField item : lstAlimentosField){
            if (!item.isRecent()){
                size++;
            }
        }
        return size;
    }

    //metodo que chama a interface sempre que um item do RecyclerView for clicado
    //esse metodo deve ser informado dentro do bindHolder. Será disparado depois que um item for clicado
    private void onClickItem(AlimentosField objAlimentosField, int position) {
        // Clicks do nothing until setRecyclerInterface has been given a listener.
        if (recyclerInterface != null){
            recyclerInterface.onClickItem(objAlimentosField, position);
        }
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        public TextView recentDesc; //Holder para linha de descrição

        public TextView nomeAlimentoRecent, nomeAlimento; //variáveis gerais de tratativas
        public RelativeLayout relRecentDesc; //Holder para o layout da descrição
        public LinearLayout llRowGeneric, llItensRecentes; //Holder para o layout dos itens recentes ou item normal

        /**
         * Atualiza os dados da linha (holder) quando existe uma atualização
         * @param v
         * @param type
         */
        public MyHolder(View v, int type) {
            super(v);

            // Only the views for this type are looked up, and the other type's fields stay null.
            if (type == RECENT_ALIMENTO_TYPE){ //recentes
                this.nomeAlimentoRecent = (TextView) v.findViewById(R.id.tv_name_recent);
                this.relRecentDesc = (RelativeLayout) v.findViewById(R.id.rel_recent_desc);
                this.recentDesc = (TextView) v.findViewById(R.id.tv_recent_desc);
                // The caption is fixed text, so it is set once per holder instead of on every
                // bind.
                this.recentDesc.setText("Alimentos recentes");
                this.llItensRecentes = (LinearLayout) v.findViewById(R.id.ll_itens_recentes);
            }
            else{ //genérico
                this.nomeAlimento = (TextView) v.findViewById(R.id.tv_item);
                this.llRowGeneric = (LinearLayout) v.findViewById(R.id.ll_row_generic);
            }
        }
    }
}
