package lorvivio.com.nsediarioalimentar.interfaces;

//Interface para click nos botões customizados no recycler view
public interface RecyclerViewInterfaceCustom {

    void onClickItem(Object object);

    /**
     * Overload with the item position; implementers must handle both forms.
     */
    void onClickItem(Object object, int position);

    void addItem(Object object);

}
