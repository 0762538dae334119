package garvovex.salud.ws_rest.clases.pagination;

/**
 * Clase utilizada para el envío de información de paginación de los mensajes.
 */
public class PaginationREST {

	/**
	 * Accepted values for type. Nothing here checks type against them, and an unset type is 0,
	 * which matches none.
	 */
	public static final int MESSAGE_READ = 1;
	public static final int MESSAGE_UNREAD = 2;
	public static final int MESSAGE_PROGRAM = 3;
		
	/**
	 * Tipo de mensaje (MESSAGE_READ, MESSAGE_UNREAD, MESSAGE_PROGRAM)
	 */
	private int type;
	
	/**
	 * A primitive long, so it is 0 rather than null when never set.
	 */
	private long items;
	
	/**
	 * Número de items por página
	 */
	private long itemsOnPage;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getItems() {
		return items;
	}

	public void setItems(long items) {
		this.items = items;
	}

	public long getItemsOnPage() {
		return itemsOnPage;
	}

	public void setItemsOnPage(long itemsOnPage) {
		this.itemsOnPage = itemsOnPage;
	}
}
