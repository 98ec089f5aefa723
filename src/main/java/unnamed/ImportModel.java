package unnamed;

/**
 * How an import source shows on its album picker: the resource ids of its background, titles,
 * empty-state texts and logo.
 */
public interface ImportModel {
	int getBackgroundRes();

	int getTitleRes();

	int getPlaceholderTitleRes();

	int getPlaceholderTextRes();

	int getAlbumsListTitleRes();

	int getLogoRes();
}
