package lorvivio.com.nsediarioalimentar.adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import lorvivio.com.nsediarioalimentar.MainActivity;
import lorvivio.com.nsediarioalimentar.R;
import lorvivio.com.nsediarioalimentar.enumerador.EnumMenuItens;
import lorvivio.com.nsediarioalimentar.util.SharedPreferencesUtil;
import lorvivio.com.nsediarioalimentar.util.StringUtil;

/**
 * Navigation menu with one header row at position 0, followed by one row per entry of mNavTitles
 * and mIcons. Row n reads index n-1 of both arrays, so the arrays must have equal length.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {

    /*
        Declaração das variáveis que serão utilizadas no adapter
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;  //variáveis que controlam o tipo do componente

    private String mNavTitles[]; // String Array que irá conter os nomes dos itens do menu
    private int mIcons[]; // Int Array que irá conter o id do drawable do item

    private String name; // string que irá conter o nome do usuário
    private String email; //string que irá conter o email do usuário
    private int profile; // int que irá conter o icone do usuário

    private MainActivity mainActivity; //objeto que irá referenciar a Activity que está sendo utilizada
    /**
     * The row currently painted in the selection colour, kept so the next selection can restore
     * its default colours.
     */
    private ViewHolder holderSelected; //objeto que irá referenciar o xml que está sendo visualizado
    /**
     * Title of the chosen row, so a rebound or recycled row shows whether it is the chosen one.
     * Null until a row is chosen, while the diary row counts as chosen.
     */
    private String titleSelected;

    /**
     * Este construtor recebe um array de nome de itens do menu, um array de imagens,
     * um nome, um email, uma imagem de avatar e uma activity de referência para podermos trabalhar
     * no menu gerado.
     * @param Titles - nomes dos itens
     * @param Icons - imagens dos itens
     * @param Name - nome do usuário
     * @param Email - email do usuário
     * @param Profile - imagem de avatar
     * @param ctx - Activity de referência
     */
    public MenuAdapter(String Titles[], int Icons[], String Name, String Email, int Profile, MainActivity ctx) {
        mNavTitles = Titles;
        mIcons = Icons;
        name = Name;
        email = Email;
        profile = Profile;
        mainActivity = ctx;
    }


    @Override
    public MenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        // Cria um novo objeto(View) para um item da lista (ListView)
        // onde inicializaremos cada componente da lista. Ou seja, após
        // a inflação desse componente teremos uma linha da ListView sendo
        // inicializada.

        ViewHolder vhHeader = null;

        if (viewType == TYPE_ITEM) {

            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false); //pegando o xml

            v.setOnClickListener(new View.OnClickListener() { //Evento de Click em um item da ListView
                @Override
                public void onClick(View view) {

                    // This new ViewHolder wraps the clicked view only to read its text. It looks
                    // up the same child views as the holder the RecyclerView keeps.
                    ViewHolder v = new ViewHolder(view, viewType); //pegando o viewHolder que está sendo clicado com os dados dele
                    String nameItem = v.textView.getText().toString().trim();
                    // The clicked text is mapped to a menu entry by comparing it with each enum's
                    // toString(), and text matching none falls back to DIARIO_ALIMENTAR. Only
                    // DIARIO_EMAIL is matched with accents removed and by containment; the others
                    // need an exact match after trim.
                    EnumMenuItens menuItem = EnumMenuItens.DIARIO_ALIMENTAR;
                    if (StringUtil.removeAcentos(nameItem).contains(EnumMenuItens.DIARIO_EMAIL.toString())){ //Diário por e-mail
                        menuItem = EnumMenuItens.DIARIO_EMAIL;
                    }
                    else if (nameItem.equals(EnumMenuItens.SOBRE_APP.toString())){ //Sobre o app
                        menuItem = EnumMenuItens.SOBRE_APP;
                    }
                    else if (nameItem.equals(EnumMenuItens.SOBRE_NSE.toString())){ //Sobre a NSE
                        menuItem = EnumMenuItens.SOBRE_NSE;
                    }
                    else if (nameItem.equals(EnumMenuItens.CONFIGURACAO.toString())){ //Configurações
                        menuItem = EnumMenuItens.CONFIGURACAO;
                    }
                    else if (nameItem.equals(EnumMenuItens.CADASTROS.toString())){ //Cadastros
                        menuItem = EnumMenuItens.CADASTROS;
                    }

                    // Colours change only when the activity returns true for the chosen entry.
                    // Otherwise the current highlight is left as it is.
                    if (mainActivity.onClickMenuItem(menuItem)){ //solicita para a Activity uma execução (de acordo com o elemento da lista de menu que foi clicado)

                        //quando o menu for clicado, o menu deve sempre voltar para a cor original - exceto quando estiver no item de cadastros
                        if (holderSelected != null && menuItem != EnumMenuItens.CADASTROS) {
                            holderSelected.textView.setTextColor(Color.BLACK); //coloca o item anterior na cor original
                            holderSelected.imageView.setColorFilter(mainActivity.getResources().getColor(R.color.color_default_icons)); //coloca o ícone anterior na cor original
                        }

                        if (menuItem != EnumMenuItens.CADASTROS){ //somente coloca o item selecionado nos eventos diferentes do item de cadastros
                            setColorItemSelected(v); //coloca o item que está sendo selecionado na sua respectiva cor
                            titleSelected = nameItem;
                            // Stored so the next accepted click can reset this row's colours.
                            holderSelected = v; //armazena na variável do adapter que esse item (v) está sendo selecionado
                        }

                    }

                }
            });

            // Each item view gets its own listener at creation, so rebinding to another position
            // does not add listeners.
            vhHeader = new ViewHolder(v,viewType); //passando o xml para ser gerenciado também (v) e passando o tipo (1) para ser gerenciado para fazermos o controle entre os componentes.

        } else if (viewType == TYPE_HEADER) { //em caso de ser o header

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header, parent, false); //pegando o xml
            vhHeader = new ViewHolder(v,viewType); //passando o xml e o tipo também para ser gerenciado

        }

        // getItemViewType only returns TYPE_HEADER or TYPE_ITEM, so one branch always replaces the
        // initial null.
        return vhHeader;

    }

    private void setColorItemSelected(ViewHolder v) {
        int color = mainActivity.getResources().getColor(R.color.color_select_item_menu);
        v.textView.setTextColor(color); //muda a cor do texto do item que está sendo clicado
        v.imageView.setColorFilter(color); //muda a cor do ícone do item que está sendo clicado
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        /*
            Pega o objeto que contém as informações do componente
            e inicializa o valor dos seus respectivos componentes

         */

        if ((holder.Holderid == TYPE_ITEM)){ //verifica se o item está como TYPE_ITEM

            // The header occupies position 0, so item rows are shifted by one. Example: position 3
            // shows mNavTitles[2] and mIcons[2].
            holder.textView.setText(mNavTitles[position - 1]); //pega a posição da lista e coloca o seu textview
            holder.imageView.setImageResource(mIcons[position - 1]); //pega a posição da lista e coloca o seu icone

            // The chosen row is painted in the selection colours: until a row is chosen, the one
            // whose accent-free text contains DIARIO_ALIMENTAR. A recycled view that was painted
            // for another row gets its original colours back.
            if (titleSelected == null ? ((StringUtil.removeAcentos(holder.textView.getText().toString()).contains(EnumMenuItens.DIARIO_ALIMENTAR.toString()))) : titleSelected.equals(holder.textView.getText().toString().trim())){ //Seta a cor selecionada para o item
                holderSelected = holder;
                setColorItemSelected(holderSelected);
            } else if (holderSelected != null && holderSelected.itemView == holder.itemView) {
                holder.textView.setTextColor(Color.BLACK);
                holder.imageView.setColorFilter(mainActivity.getResources().getColor(R.color.color_default_icons));
            }

        }
        else{ //em caso de ser o header do menu
            holder.nameUser.setText(SharedPreferencesUtil.getNameConfig(mainActivity)); //atualiza o nome do usuário
            // Avatar settings 1, 2 and 3 pick a drawable. Any other value leaves res at 0, and 0
            // is passed to setImageResource.
            int avatar = SharedPreferencesUtil.getAvatarConfig(mainActivity);
            int res = 0;
            if (avatar == 1){ //Icone Masculino
                res = R.drawable.ic_avatar_01;
            }
            else if (avatar == 2){ //Icone Feminino
                res = R.drawable.ic_avatar_02;
            }
            else if (avatar == 3){ //Icone Médico
                res = R.drawable.ic_avatar_03;
            }
            holder.userAvatar.setImageResource(res);
        }

    }

    @Override
    public int getItemCount() {
        // Example: 5 titles give 6 rows, the header plus five items.
        return mNavTitles.length + 1; // o valor retornado será referente ao numero de itens + 1 (+1 por causa do header)
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) //se a posição da lista for 0 e o seu layout for header
            return TYPE_HEADER; //retorne o tipo header
        return TYPE_ITEM; //retorne o tipo item
    }

    private boolean isPositionHeader(int position) {
        return position == 0; //verifica se a posição é 0
    }

    /*
        Classe ViewHolder com as variáveis que irão armazenar os itens do menu.
        O seu construtor recebe um objeto View com o layout que deverá ser criado.
        Já realizamos um tratamento para distinguir se o tipo de componente que está
        sendo criado é para o cabeçalho (Header) ou é para o item da lista.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        //Declaração das variáveis que serão utilizadas nos itens ou no cabeçalho do menu e a inflação
        //dos seus componentes: TextView e ImageView
        //Essas variáveis são objetos inflados através do XMLs de header e item_row
        TextView textView, nameUser; //textView encontrado no item_row, nameUser encontrado no header
        CircleImageView userAvatar; //encontrado somente no header
        ImageView imageView; //encontrado somente no item_row

        int Holderid; //identificador do tipo de componente (item ou header)

        /**
         *
         * @param itemView - o view pode ser um objeto do header ou do item_row
         * @param ViewType - serve para identificarmos o tipo de componente que está sendo criado (header ou item_row)
         */
        public ViewHolder(View itemView, int ViewType) {
            super(itemView);

            // Only the views of this type are looked up, and the fields of the other type stay
            // null.
            if (ViewType == TYPE_ITEM) { //verifica se o componente actual é um item
                textView = (TextView) itemView.findViewById(R.id.rowText); //inflando os componentes de um componente item
                imageView = (ImageView) itemView.findViewById(R.id.rowIcon); //inflando os componentes de um componente item
                Holderid = TYPE_ITEM; //componente é do tipo item
            } else { //senão, se o componente actual é um header
                nameUser = (TextView) itemView.findViewById(R.id.name_user); //inflando os componentes de um componente header
                userAvatar = (CircleImageView) itemView.findViewById(R.id.cv_avatar); //inflando os componentes de um componente header
                Holderid = TYPE_HEADER; //componente é do tipo header
            }
        }
    }
}
