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
import lorvivio.com.nsediarioalimentar.database.Refeicoes;
import lorvivio.com.nsediarioalimentar.interfaces.RecyclerViewInterfaceCustom;

/**
 * Shows Refeicoes in two row layouts. isRecent() rows use item_recentes with a "Refeições
 * recentes" caption, and the others use item_row_generic. Clicks report only the Refeicoes object,
 * not its position.
 */
public class RefeicaoAdapter extends RecyclerView.Adapter<RefeicaoAdapter.MyHolder>{
    
    /*
     * Declaração das variáveis que serão utilizadas no adapter
     */
    private RecyclerViewInterfaceCustom recyclerInterface; //Interface utilizada quando um item for clicado
    private LayoutInflater mLayoutInflater; //Variável que será utilizada para gerar o layout a partir do XML
    private ArrayList<Refeicoes> lstRefeicoes; //Lista de refeições que será usada para popular a lista
    /**
     * These are the view types used by getItemViewType, onCreateViewHolder and MyHolder, so they
     * must stay distinct.
     */
    private final int RECENT_REFEICAO_TYPE = 0, REFEICAO_TYPE = 1; //variáveis que controlam o tipo do componente

    /**
     * Método construtor que inicializa a lista de refeições que será utilizada junto com
     * outros parâmetros.
     * @param context
     * @param lstRefeicoes
     */
    public RefeicaoAdapter(Context context, ArrayList<Refeicoes> lstRefeicoes) {
        // The adapter stores the caller's list reference, so add() appends to that same list.
        this.lstRefeicoes = lstRefeicoes;
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); //inflando o layout

    }

    /**
     * Atualiza a informações da lista de refeições
     * @param lstRefeicoes
     */
    public void setNewData(ArrayList<Refeicoes> lstRefeicoes){
        this.lstRefeicoes = lstRefeicoes;
        // Every row is rebound after the list is swapped.
        notifyDataSetChanged();
    }

    /**
     * Insere um novo objeto de refeição na lista de dados de refeições
     * @param objRefeicoes
     */
    public void add(Refeicoes objRefeicoes){
        lstRefeicoes.add(objRefeicoes);
        // All rows are redrawn even though only one item was appended at the end.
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
     * @return Refeicoes
     */
    public Refeicoes getItem(int position){
        return lstRefeicoes.get(position);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Cria um novo objeto(View) para um item da lista (ListView)
        // onde inicializaremos cada componente da lista.

        View v;
        if (viewType == RECENT_REFEICAO_TYPE){ //recent look
            v = mLayoutInflater.inflate(R.layout.item_recentes, viewGroup, false);
        }
        else { //refeicao look
            v = mLayoutInflater.inflate(R.layout.item_row_generic, viewGroup, false);
        }

        return new MyHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(MyHolder myHolder, final int position) {
        //Pega o objeto que contém as informações do componente
        //e inicializa o valor dos seus respectivos componentes

        if (lstRefeicoes.get(position).isRecent()){ //atua como um recent

            // The caption shows only at position 0, so it appears once provided the recent meals
            // come first in the list.
            myHolder.relRecentDesc.setVisibility((position > 0) ? View.GONE : View.VISIBLE); //Se for em caso de lista com mais de objeto não visualiza a descrição
            myHolder.nomeRefeicaoRecent.setText(lstRefeicoes.get(position).getRefeicao());
            // The listener is replaced on each bind because holders are recycled between
            // positions.
            myHolder.llItensRecentes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickItem(lstRefeicoes.get(position));
                }
            });

        }
        else{ //atua como um generic
            myHolder.nomeRefeicao.setText(lstRefeicoes.get(position).getRefeicao());
            myHolder.llRowGeneric.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickItem(lstRefeicoes.get(position));
                }
            });
        }

    }

    /**
     * Retorna o tipo da visualização no adapter
     * @param position
     * @return int
     */
    @Override
    public int getItemViewType(int position){
        // Uses the same isRecent() test as onBindViewHolder, so the bound fields match those
        // assigned in MyHolder.
        return lstRefeicoes.get(position).isRecent() ? RECENT_REFEICAO_TYPE : REFEICAO_TYPE; //retorna o tipo do item através de uma verificação na lista
    }

    /**
     * Retorna a quantidade de itens na lista
     * @return int
     */
    @Override
    public int getItemCount() {
        return lstRefeicoes.size();
    }

    /**
     * Método que retorna o tamanho da lista sem considerar o históricos
     * @return int
     */
    public int getItemCountWithoutHist(){
        // Counts only regular meals. Example: 3 recent and 4 regular meals return 4, while
        // getItemCount returns 7.
        int size = 0;
        for (Refeicoes item : lstRefeicoes){
            if (!item.isRecent()){
                size++;
            }
        }
        return size;
    }

    //metodo que chama a interface sempre que um item do RecyclerView for clicado
    //esse metodo deve ser informado dentro do bindHolder. Será disparado depois que um item for clicado
    private void onClickItem(Refeicoes objRefeicao) {
        // With no listener set, clicks do nothing.
        if (recyclerInterface != null){
            recyclerInterface.onClickItem(objRefeicao);
        }
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        public TextView recentDesc; //Holder para linha de descrição

        public TextView nomeRefeicaoRecent, nomeRefeicao; //variáveis gerais de tratativas
        public RelativeLayout relRecentDesc; //Holder para o layout da descrição
        public LinearLayout llRowGeneric, llItensRecentes; //Holder para o layout dos itens recentes ou item normal

        /**
         * Atualiza os dados da linha (holder) quando existe uma atualização
         * @param v
         * @param type
         */
        public MyHolder(View v, int type) {
            super(v);

            // Only this type's views are looked up, and the other type's fields remain null.
            if (type == RECENT_REFEICAO_TYPE){ //recentes
                this.nomeRefeicaoRecent = (TextView) v.findViewById(R.id.tv_name_recent);
                this.relRecentDesc = (RelativeLayout) v.findViewById(R.id.rel_recent_desc);
                this.recentDesc = (TextView) v.findViewById(R.id.tv_recent_desc);
                // The caption is fixed, so it is set once per holder rather than on every bind.
                this.recentDesc.setText("Refeições recentes");
                this.llItensRecentes = (LinearLayout) v.findViewById(R.id.ll_itens_recentes);
            }
            else{ //genérico
                this.nomeRefeicao = (TextView) v.findViewById(R.id.tv_item);
                this.llRowGeneric = (LinearLayout) v.findViewById(R.id.ll_row_generic);
            }
        }
    }
}
