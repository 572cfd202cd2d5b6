/*
 * Area model filled from and written to JSON by the inherited JsonModel methods. Each JsonField
 * key names the JSON property, values are read according to each field's declared type, and the
 * categories array becomes a List of Category objects. The accessors are plain gets and sets with
 * no checks.
 */
package in.ubee.models;

import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.models.util.JsonModel;

import java.util.List;

import org.json.JSONObject;

public class Area extends JsonModel
{
    private static final long serialVersionUID = -4713976452999546654L;

    /**
     * Being a String, a missing or null "id" sets this field to null instead of raising an error.
     */
    @JsonField( key= "id" )
    private String identifier;

    @JsonField( key = "svg_id")
    private String svgId;

    /**
     * Read with getLong. A missing or null "version" is ignored because the key is not required,
     * so the previous value stays.
     */
    @JsonField( key = "version" )
    private long version;

    @JsonField( key = "name" )
    private String name;

    /**
     * The text_rect values are read as doubles and narrowed to float, so 12.5 stays 12.5f while
     * 0.1 becomes the nearest float.
     */
    @JsonField( key = "text_rect_x" )
    private float textRectX;

    @JsonField( key = "text_rect_y" )
    private float textRectY;

    @JsonField( key = "text_rect_width" )
    private float textRectWidth;

    @JsonField( key = "text_rect_height" )
    private float textRectHeight;

    @JsonField( key = "text_rect_angle" )
    private float textRectAngle;

    @JsonField( key = "retail_map_id" )
    private String retailMapId;

    /**
     * Rebuilt from the "categories" array as a Vector, using the List type argument. Category
     * needs a no-argument constructor usable by Class.newInstance and must be Jsonable, or
     * fromJson skips the whole field.
     */
    @JsonField( key = "categories" )
    private List<Category> categories;

    public static final String MAPPING_COLLECTION = "areas";

    public static final String MAPPING_OBJECT = "area";

    public static final String ID_COLUMN = "area_id";

    public static final String VERSION_COLUMN = "version";

    public static final String NAME_COLUMN = "name";

    public Area()
    {
        super();
    }

    /**
     * super() runs implicitly first, then JsonMapper.fromJson fills the fields. An empty JSON
     * object therefore leaves every field at its default: null strings, zero numbers and a null
     * list.
     */
    public Area( JSONObject json ) throws InvalidMappingException
    {
        this.parseFromJSON( json );
    }

    public String getId()
    {
        return identifier;
    }

    public void setId( String id )
    {
        this.identifier = id;
    }

    public String getSvgId()
    {
        return svgId;
    }

    public void setSvgId( String svgId )
    {
        this.svgId = svgId;
    }

    public long getVersion()
    {
        return version;
    }

    public void setVersion( long version )
    {
        this.version = version;
    }

    public String getName()
    {
        return name;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public float getTextRectX()
    {
        return textRectX;
    }

    public void setTextRectX( float textRectX )
    {
        this.textRectX = textRectX;
    }

    public float getTextRectY()
    {
        return textRectY;
    }

    public void setTextRectY( float textRectY )
    {
        this.textRectY = textRectY;
    }

    public float getTextRectWidth()
    {
        return textRectWidth;
    }

    public void setTextRectWidth( float textRectWidth )
    {
        this.textRectWidth = textRectWidth;
    }

    public float getTextRectHeight()
    {
        return textRectHeight;
    }

    public void setTextRectHeight( float textRectHeight )
    {
        this.textRectHeight = textRectHeight;
    }

    public float getTextRectAngle()
    {
        return textRectAngle;
    }

    public void setTextRectAngle( float textRectAngle )
    {
        this.textRectAngle = textRectAngle;
    }

    public String getRetailMapId()
    {
        return retailMapId;
    }

    public void setRetailMapId( String retailMapId )
    {
        this.retailMapId = retailMapId;
    }

    public List<Category> getCategories()
    {
        return categories;
    }

    public void setCategories( List<Category> categories )
    {
        this.categories = categories;
    }
}
