/*
 * JSON-mapped model holding one boolean read from the "trusted" key; the no-argument constructor
 * leaves it false.
 */
package in.ubee.api.ads.core;

import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.models.util.JsonModel;

import org.json.JSONObject;

public final class TrustSettings extends JsonModel {

  @JsonModel.JsonField(key = "trusted")
  private boolean trusted;

  public TrustSettings() {
  }

  /**
   * Mapping failures surface as InvalidMappingException.
   */
  public TrustSettings(JSONObject jsonObject) throws InvalidMappingException {
    super(jsonObject);
  }

  public boolean getTrusted() {
    return trusted;
  }
}
