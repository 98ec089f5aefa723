/*
 * Mutable holder for one ImageSequence, returned as stored by getModel.
 */
package unnamed;

public class ModelHolder {
  public ImageSequence model;

  public ModelHolder(ImageSequence model) {
    this.model = model;
  }

  public ImageSequence getModel() {
    return model;
  }
}
