package lorvivio.com.nsediarioalimentar.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import lorvivio.com.nsediarioalimentar.R;
import lorvivio.com.nsediarioalimentar.database.Alimentos;
import lorvivio.com.nsediarioalimentar.interfaces.OnClickItemRecyclerViewInterface;
import lorvivio.com.nsediarioalimentar.interfaces.VisibilityRecyclerViewInterface;

/**
 * Lists the Alimentos of a diary in item_alimento rows. Delete clicks and size changes are
 * reported through two optional listeners.
 */
public class AlimentosDiarioAlimentarAdapter extends RecyclerView.Adapter<AlimentosDiarioAlimentarAdapter.MyHolder> {

    /*
     * Declaração das variáveis que serão utilizadas no adapter
     */

    private List<Alimentos> lstAlimentos; //lista de alimentos que serão incluídos no RecyclerView
    private LayoutInflater mLayoutInflater; //variável que permite inflar um layout XML
    private OnClickItemRecyclerViewInterface interfaceClick; //interface que permite implementar um clique na imagem de excluir
    private VisibilityRecyclerViewInterface interfaceVisibility; //interface que alterna a visibilidade de um layout dependendo do tamanho da lista

    /**
     * Construtor da classe que será instânciado no momento em que o Adapter receber uma listagem
     * de alimentos e um contexto para poder inflar o layout XML.
     *
     * @param c : Contexto da tela que irá utilizar esse adapter
     * @param lst : Listagem de alimentos que serão incluídos no RecyclerView
     */
    public AlimentosDiarioAlimentarAdapter(Context c, List<Alimentos> lst){
        lstAlimentos = lst;
        mLayoutInflater = (LayoutInflater) c.getSystemService(c.LAYOUT_INFLATER_SERVICE); //inflando o layout
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cria um novo View para um item da lista (ListView)
        // onde inicializaremos cada componente da lista.
        View v = mLayoutInflater.inflate(R.layout.item_alimento, parent, false);

        //Cria um objeto com a holder (View)
        return new MyHolder(v);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        //Pega o objeto que contém as informações do componente
        //e inicializa o valor dos seus respectivos componentes
        holder.tvNomeAlimento.setText(lstAlimentos.get(position).getAlimentosField().getNomeAlimento());
        holder.tvQuantidade.setText("Quantidade: " + String.valueOf(lstAlimentos.get(position).getQuantidade()));
        holder.tvUnidade.setText("Unidade: " + lstAlimentos.get(position).getUnidade().getNomeUnidade());

        // A "#" is prepended to the stored colours, so they must be hex digits that
        // Color.parseColor accepts, e.g. "FF0000" becomes "#FF0000". Any other value makes
        // parseColor throw IllegalArgumentException.
        String colorBack = "#" + lstAlimentos.get(position).getAlimentosField().getColorBackground();
        String colorText = "#" + lstAlimentos.get(position).getAlimentosField().getColorText();
        holder.tvNomeAlimento.setBackgroundColor(Color.parseColor(colorBack));
        holder.tvNomeAlimento.setTextColor(Color.parseColor(colorText));

    }

    @Override
    public int getItemCount() {
        //Método que irá retornar o tamanho da lista de Alimentos
        return lstAlimentos.size();
    }

    public void setOnClickRecyclerViewInterface(OnClickItemRecyclerViewInterface interfaceClick){
        this.interfaceClick = interfaceClick;
    }

    public void setVisibilityRecyclerViewInterface(VisibilityRecyclerViewInterface interfaceVisibility){
        this.interfaceVisibility = interfaceVisibility;
    }

    /**
     * Removes by index, not by object. The new size is reported after the removal notice, so the
     * listener also learns when the list becomes empty, e.g. going from 1 item to 0.
     */
    public void deleteItem(int position){
        lstAlimentos.remove(position);
        notifyItemRemoved(position);
        visibility(lstAlimentos.size());
    }

    public void insertItem(Alimentos objAlimentos){
        lstAlimentos.add(objAlimentos);
        // The appended item sits at the last index, so a list growing to 4 items notifies position
        // 3.
        notifyItemInserted(lstAlimentos.size() - 1);
        visibility(lstAlimentos.size());
    }

    /**
     * Does nothing while no visibility listener is set.
     */
    private void visibility(int sizeData){
        if (interfaceVisibility != null)
            interfaceVisibility.setVisibilityRecyclerView(sizeData);
    }

    /**
     * Classe Holder com as variáveis que irão armazenar os itens do RecyclerView.
     * O seu construtor recebe um objeto View com o layout que deverá ser criado.
     */
    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        //Declaração das variáveis que serão utilizadas nos itens do RecyclerView e a inflação
        //dos seus componentes: TextView e ImageView
        public TextView tvNomeAlimento, tvQuantidade, tvUnidade;
        public ImageView ivDelete;

        public MyHolder(View itemView) {
            super(itemView);

            tvNomeAlimento = (TextView) itemView.findViewById(R.id.tv_nome_alimento);
            tvQuantidade = (TextView) itemView.findViewById(R.id.tv_quantidade);
            tvUnidade = (TextView) itemView.findViewById(R.id.tv_unidade);
            // The holder itself listens only to the delete image; the rest of the row has no click
            // handling here.
            ivDelete = (ImageView)itemView.findViewById(R.id.iv_delete);

            //Inicialização do Listener da imagem
            ivDelete.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) { //Método que será chamado quando uma imagem for clicada e tratava as visualizações
            // getAdapterPosition reflects removals made since binding. It can be
            // RecyclerView.NO_POSITION (-1) when the item is no longer in the adapter, and that
            // value is passed on unchanged.
            if (view.equals(ivDelete)){ //caso seja a imagem delete
                if (interfaceClick != null) //chama a classe para tratativa
                    interfaceClick.onClickItemDelete(view, this.getAdapterPosition());
            }
        }

    }

}
