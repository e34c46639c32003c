/*
 * Builds, at class load, a fixed catalogue of scene node kinds. Each kind gets an int code, an
 * entry in a name table and a prototype node whose fields start with empty values. The static
 * initializer fills one prototype per code through createField, which builds each GUIField and
 * records its name and attribute in the shared fieldNames and fieldTypes tables, so the tables and
 * the prototypes array are filled together. Every name passes through decode, a position-keyed
 * XOR. isSupportedNode then screens nodes by type code against a list of excluded kinds.
 */
package wobs.scene3d.nodes;

import wobs.scene3d.gui.guinodes.GUICoordinate;
import wobs.scene3d.gui.guinodes.GUIDirectionalLight;
import wobs.scene3d.gui.guinodes.GUIField;
import wobs.scene3d.gui.guinodes.GUIImageTexture;
import wobs.scene3d.gui.guinodes.GUIMaterial;
import wobs.scene3d.gui.guinodes.GUIPointLight;
import wobs.scene3d.gui.guinodes.GUIRendering;
import wobs.scene3d.gui.guinodes.GUIScene;
import wobs.scene3d.gui.guinodes.GUIShape;
import wobs.scene3d.gui.guinodes.GUITextureCoordinate;
import wobs.scene3d.gui.guinodes.GUITimeSensor;
import wobs.scene3d.gui.guinodes.GUITouchSensor;
import wobs.scene3d.gui.guinodes.GUIViewpoint;
import wobs.scene3d.player.Hash;
import wobs.scene3d.player.Texture3D;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DNode;

/**
 * Helper class containing various X3D node definitions needed by this package.
 */


public class Node
{
	// public definitions
	public static final int Anchor = 0;
	/**
	 * The codes run from 0 to 67 with no gaps and no repeats. They index nodeNames and prototypes
	 * and are the values isSupportedNode compares with getType(), so a new kind must take the next
	 * free number and needs both a name entry and a prototype.
	 */
	public static final int Appearance = 1;
	public static final int AudioClip = 2;
	public static final int Background = 3;
	public static final int Billboard = 4;
	public static final int Box = 5;
	public static final int Collision = 6;
	public static final int Color = 7;
	public static final int ColorInterpolator = 8;
	public static final int Cone = 9;
	public static final int Coordinate = 10;
	public static final int CoordinateInterpolator = 11;
	public static final int Cylinder = 12;
	public static final int CylinderSensor = 13;
	public static final int DirectionalLight = 14;
	public static final int ElevationGrid = 15;
	public static final int Extrusion = 16;
	public static final int Fog = 17;
	public static final int FontStyle = 18;
	public static final int Group = 19;
	public static final int ImageTexture = 20;
	public static final int IndexedFaceSet = 21;
	public static final int IndexedLineSet = 22;
	public static final int Inline = 23;
	public static final int LOD = 24;
	public static final int Material = 25;
	public static final int MovieTexture = 26;
	public static final int NavigationInfo = 27;
	public static final int Normal = 28;
	public static final int NormalInterpolator = 29;
	public static final int OrientationInterpolator = 30;
	public static final int PixelTexture = 31;
	public static final int PlaneSensor = 32;
	public static final int PointLight = 33;
	public static final int PointSet = 34;
	public static final int PositionInterpolator = 35;
	public static final int ProximitySensor = 36;
	public static final int ScalarInterpolator = 37;
	public static final int Script = 38;
	public static final int Shape = 39;
	public static final int Sound = 40;
	public static final int Sphere = 41;
	public static final int SphereSensor = 42;
	public static final int SpotLight = 43;
	public static final int Switch = 44;
	public static final int Text = 45;
	public static final int TextureCoordinate = 46;
	public static final int TextureTransform = 47;
	public static final int TimeSensor = 48;
	public static final int TouchSensor = 49;
	public static final int Transform = 50;
	public static final int Viewpoint = 51;
	public static final int VisibilitySensor = 52;
	public static final int WorldInfo = 53;
	public static final int Scene = 54;
	public static final int Texture = 55;
	public static final int Rendering = 56;
	public static final int Interpolator = 57;
	public static final int BooleanFilter = 58;
	public static final int BooleanSequencer = 59;
	public static final int BooleanToggle = 60;
	public static final int BooleanTrigger = 61;
	public static final int IntegerSequencer = 62;
	public static final int IntegerTrigger = 63;
	public static final int TimeTrigger = 64;
	public static final int MultiTexture = 65;
	public static final int MultiTextureCoordinate = 66;
	/**
	 * MultiTextureTransform holds the highest code, 67, which is why nodeCount is 68. A kind added
	 * after it also needs nodeCount raised; otherwise its store into prototypes throws
	 * ArrayIndexOutOfBoundsException and class initialization fails.
	 */
	public static final int MultiTextureTransform = 67;
	
	// node names
	protected static final String nodeNames[] = {
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
		decode(""),
	    decode(""),
		decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
		decode(""),
	    decode(""),
	    decode(""),
	  	decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
		decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
		decode(""),
	    decode(""),
	    decode(""),
	};

	/**
	 * Maps each field object made by createField to its name, and is shared by every prototype. It
	 * is declared above the static block, so it already exists when that block calls createField;
	 * moving the block above this line would leave it null there and break class initialization.
	 */
	protected static final Hash fieldNames = new Hash();
	/**
	 * createField stores the field's attribute here, not its type code: a field made with type 7
	 * and attribute 3 maps to 3.
	 */
	protected static final Hash fieldTypes = new Hash();
	
	/**
	 * Must equal the number of codes and of nodeNames entries, 68 of each, because prototypes is
	 * sized from it and the static block writes index 67.
	 */
	protected static final int nodeCount = 68;

	/**
	 * Holds one template node per code, indexed by that code. The static block writes every slot
	 * from 0 to 67 exactly once. The reference itself is not final.
	 */
	protected static X3DNode[] prototypes = new X3DNode[nodeCount];
	
	/** Creates a field and records its name and attribute in the lookup tables. */
	private static final GUIField createField (final String name, final int type, final int attribute, final Object value) {
		
		// A new GUIField is built on every call, with the type, the attribute and the empty value
		// array passed straight through.
		GUIField field = new GUIField(type, attribute, value);
		// The key is the field object itself, so a caller that holds a prototype's field can get
		// back the name given here.
		fieldNames.put (field, name);
		// Boxes the attribute rather than the type. For createField(name, 7, 3, ...) the stored
		// value is Integer 3.
		fieldTypes.put (field, new Integer(attribute));
		// The field is returned so each call can sit directly inside the X3DField[] initializers
		// below. That compiles only because GUIField is assignable to X3DField.
		return field;
	}  


	/**
	 * Runs once when Node is initialized, after nodeNames, the two tables, nodeCount and
	 * prototypes have been set up in textual order. Each statement builds one prototype from an
	 * array of createField results. Inserting or removing an entry shifts the position of every
	 * later field in that array.
	 */
	static
	{
		// In prototypes[Anchor], the name Anchor resolves to the int constant, because Java
		// prefers a variable over a type in an expression; new Anchor(...) can only name a class.
		// The same holds for every kind whose class shares its constant's name. Anchor gets eight
		// fields mixing attributes 3 and 0.
		prototypes[Anchor] = new Anchor("",new X3DField[] {	// 0: Anchor
				createField (decode(""), 14, 3, new X3DNode[] {}),
				createField (decode(""), 1, 3, new String[] {}),
				createField (decode(""), 12, 3, new String[] {}),
				createField (decode(""), 12, 3, new String[] {}),
				createField (decode(""), 10, 0, new int[] {}),
				createField (decode(""), 10, 0, new int[] {}),
				createField (decode(""), 0, 0, new boolean[] {}),
				createField (decode(""), 2, 0, new int[] {})
			}
		);
		
		// Appearance carries three fields that share type 3, attribute 3 and an X3DNode[] value.
		// Only their decoded names tell them apart, so their order must be kept.
		prototypes[Appearance] = new Appearance("",new X3DField[] {	// 1: Appearance
				createField (decode(""), 3, 3, new X3DNode[] {}),
				createField (decode(""), 3, 3, new X3DNode[] {}),
				createField (decode(""), 3, 3, new X3DNode[] {})
			}
		);
		
		// AudioClip is built like the rest even though isSupportedNode rejects its code, so having
		// a prototype does not make a kind supported.
		prototypes[AudioClip] = new AudioClip("",new X3DField[] {	// 2: AudioClip
				createField (decode(""), 1, 3, new String[] {}),
				createField (decode(""), 0, 3, new boolean[] {}),
				createField (decode(""), 7, 3, new float[] {}),
				createField (decode(""), 8, 3, new double[] {}),
				createField (decode(""), 8, 3, new double[] {}),
				createField (decode(""), 12, 3, new String[] {}),
				createField (decode(""), 8, 2, new double[] {}),
				createField (decode(""), 0, 2, new boolean[] {})
			}
		);
		
		// Background has eleven fields. A type 18 float[] and type 17 int[] pair appears twice,
		// with six type 12 String[] fields between the two pairs.
		prototypes[Background] = new Background("",new X3DField[] {	// 3: Background
				createField (decode(""), 18, 3, new float[] {}),
				createField (decode(""), 17, 3, new int[] {}),
				createField (decode(""), 12, 3, new String[] {}),
				createField (decode(""), 12, 3, new String[] {}),
				createField (decode(""), 12, 3, new String[] {}),
				createField (decode(""), 12, 3, new String[] {}),
				createField (decode(""), 12, 3, new String[] {}),
				createField (decode(""), 12, 3, new String[] {}),
				createField (decode(""), 18, 3, new float[] {}),
				createField (decode(""), 17, 3, new int[] {}),
				createField (decode(""), 0, 3, new boolean[] {})
			}
		);
		
		// Billboard's four fields use only int[] or X3DNode[] values, and this kind is on the
		// isSupportedNode exclusion list.
		prototypes[Billboard] = new Billboard("",new X3DField[] {	// 4: Billboard
				createField (decode(""), 10, 3, new int[] {}),
				createField (decode(""), 14, 3, new X3DNode[] {}),
				createField (decode(""), 10, 0, new int[] {}),
				createField (decode(""), 10, 0, new int[] {})
			}
		);
		
		// Box takes a single field with attribute 0.
		prototypes[Box] = new Box("", new X3DField[] {		// 5: Box
				createField (decode(""), 10, 0, new int[] {})
			}
		);
		
		// Collision is the first prototype here to include an attribute 2 field, placed last,
		// after its attribute 3 and attribute 0 fields.
		prototypes[Collision] =  new Collision("", new X3DField[] { // 6: Collision
				createField (decode(""), 14, 3, new X3DNode[] {}),
				createField (decode(""), 0, 3, new boolean[] {}),
				createField (decode(""), 10, 0, new int[] {}),
				createField (decode(""), 10, 0, new int[] {}),
				createField (decode(""), 3, 0, new X3DNode[] {}),
				createField (decode(""), 8, 2, new double[] {})
			}
		);
		
		// Color takes one type 17 field with an int[] value, the same type and value pairing that
		// Background and ColorInterpolator use.
		prototypes[Color] = new Color("", new X3DField[] {	// 7: Color
				createField (decode(""), 17, 3, new int[] {})
			}
		);

		// ColorInterpolator starts with an attribute 1 field, then has two attribute 3 fields and
		// one attribute 2 field. The other interpolator prototypes below repeat this 1, 3, 3, 2
		// attribute pattern.
		prototypes[ColorInterpolator] =  new ColorInterpolator("",new X3DField[] {
				createField (decode(""), 7, 1, new float[] {}),
				createField (decode(""), 18, 3, new float[] {}),
				createField (decode(""), 17, 3, new int[] {}),
				createField (decode(""), 6, 2, new int[] {})
			}
		);
		
		// Cone's four fields all have attribute 0: two float[] fields, then two boolean[] fields.
		prototypes[Cone] = new Cone ( "", new X3DField[] {	// 9: Cone
				createField (decode(""), 7, 0, new float[] {}),
		        createField (decode(""), 7, 0, new float[] {}),
		        createField (decode(""), 0, 0, new boolean[] {}),
		        createField (decode(""), 0, 0, new boolean[] {})
			}
		);
		
		// Coordinate's slot holds a GUICoordinate rather than a class named after the constant, so
		// prototypes[Coordinate] yields that class. It has one type 21 int[] field.
		prototypes[Coordinate] = new GUICoordinate ("", new X3DField[] { // 10: Coordinate
				createField (decode(""), 21, 3, new int[] {})
			}
		);
		
		// CoordinateInterpolator follows the interpolator pattern, but its value fields use type
		// 21, the same type as Coordinate's single field.
		prototypes[CoordinateInterpolator] =  new CoordinateInterpolator("",new X3DField[] { 
				createField (decode(""), 7, 1, new float[] {}),
				createField (decode(""), 18, 3, new float[] {}),
				createField (decode(""), 21, 3, new int[] {}),
				createField (decode(""), 21, 2, new int[] {})
			}
		);

		// Cylinder has five attribute 0 fields: a float[] pair between boolean[] fields.
		prototypes[Cylinder] = new Cylinder( "", new X3DField[] {	// 12: Cylinder
				createField (decode(""), 0, 0, new boolean[] {}),
		        createField (decode(""), 7, 0, new float[] {}),
		        createField (decode(""), 7, 0, new float[] {}),
		        createField (decode(""), 0, 0, new boolean[] {}),
		        createField (decode(""), 0, 0, new boolean[] {})
			}
		);
		
		// CylinderSensor lists six attribute 3 fields before three attribute 2 fields.
		prototypes[CylinderSensor] = new CylinderSensor("", new X3DField[] { 
				createField (decode(""), 0, 3, new boolean[] {}),
				createField (decode(""), 7, 3, new float[] {}),
				createField (decode(""), 0, 3, new boolean[] {}),
		        createField (decode(""), 7, 3, new float[] {}),
		        createField (decode(""), 7, 3, new float[] {}),
		        createField (decode(""), 7, 3, new float[] {}),
		        createField (decode(""), 0, 2, new boolean[] {}),
		        createField (decode(""), 5, 2, new float[] {}),
		        createField (decode(""), 10, 2, new int[] {})
			}
		);
        // DirectionalLight's slot is filled with a GUIDirectionalLight, and its five fields all
        // have attribute 3.
        prototypes[DirectionalLight] = new GUIDirectionalLight( "", new X3DField[] {
                createField (decode(""), 7, 3, new float[] {}),
                createField (decode(""), 6, 3, new int[] {}),
                createField (decode(""), 10, 3, new int[] {}),
                createField (decode(""), 7, 3, new float[] {}),
                createField (decode(""), 0, 3, new boolean[] {})
            }
        );	
	
		// ElevationGrid opens with three X3DNode[] fields with attribute 3, followed by ten
		// attribute 0 fields, thirteen in all.
		prototypes[ElevationGrid] = new ElevationGrid("",new X3DField[] {	// 15: ElevationGrid
				createField (decode(""), 3, 3, new X3DNode[] {}),
				createField (decode(""), 3, 3, new X3DNode[] {}),
				createField (decode(""), 3, 3, new X3DNode[] {}),
				createField (decode(""), 18, 0, new float[] {}),
				createField (decode(""), 0, 0, new boolean[] {}),
		        createField (decode(""), 0, 0, new boolean[] {}),
		        createField (decode(""), 7, 0, new float[] {}),
		        createField (decode(""), 0, 0, new boolean[] {}),
		        createField (decode(""), 0, 0, new boolean[] {}),
		        createField (decode(""), 2, 0, new int[] {}),
		        createField (decode(""), 7, 0, new float[] {}),
		        createField (decode(""), 2, 0, new int[] {}),
		        createField (decode(""), 7, 0, new float[] {})
			}
		);
		
		// Extrusion's ten fields all have attribute 0.
		prototypes[Extrusion] = new Extrusion("",new X3DField[] {	// 16: Extrusion
				createField (decode(""), 0, 0, new boolean[] {}),
				createField (decode(""), 0, 0, new boolean[] {}),
				createField (decode(""), 0, 0, new boolean[] {}),
				createField (decode(""), 7, 0, new float[] {}),
				createField (decode(""), 20, 0, new int[] {}),
				createField (decode(""), 0, 0,new boolean[] {}),
				createField (decode(""), 16, 0, new float[] {}),
				createField (decode(""), 20, 0, new int[] {}),
		        createField (decode(""), 0, 0, new boolean[] {}),
		        createField (decode(""), 21, 0, new int[] {})
			}
		);
		
		// Fog has four fields, all with attribute 3.
		prototypes[Fog] = new Fog ("",new X3DField[] {	// 17: Fog
				createField (decode(""), 6, 3, new int[] {}),
				createField (decode(""), 1, 3, new String[] {}),
				createField (decode(""), 7, 3, new float[] {}),
				createField (decode(""), 0, 3, new boolean[] {})
			}
		);
		
		// FontStyle's nine fields all have attribute 0.
		prototypes[FontStyle] = new FontStyle("",new X3DField[] {	// 18: FontStyle
				createField (decode(""), 12, 0, new String[] {}),
				createField (decode(""), 0, 0, new boolean[] {}),
				createField (decode(""), 12, 0, new String[] {}),
				createField (decode(""), 1, 0, new String[] {}),
				createField (decode(""), 0, 0, new boolean[] {}),
		        createField (decode(""), 7, 0, new float[] {}),
		        createField (decode(""), 7, 0, new float[] {}),
		        createField (decode(""), 1, 0, new String[] {}),
		        createField (decode(""), 0, 0, new boolean[] {})
			}
		);
		
		// Group has one type 14 X3DNode[] field followed by two type 10 fields with attribute 0.
		// Inline begins with the same three fields.
		prototypes[Group] = new Group("",new X3DField[] {	// 19: Group
				createField (decode(""), 14, 3, new X3DNode[] {}),
				createField (decode(""), 10, 0, new int[] {}),
				createField (decode(""), 10, 0, new int[] {})
			}
		);
		
		// ImageTexture is built as a GUIImageTexture. Its first field carries a Texture3D[] value,
		// and its last two use String[0], an empty array just like the {} form used elsewhere.
		prototypes[ImageTexture] = new GUIImageTexture("", new X3DField[] { // 20: ImageTexture
				createField( decode(""), 4, 3, new Texture3D[] {}), 
				createField( decode(""), 0, 0, new boolean[] {}), 
				createField( decode(""), 0, 0, new boolean[] {}),
				createField( decode(""), 12, 3, new String[0]),
	            createField( decode(""), 12, 3, new String[0])
			}
		);
		
		// IndexedFaceSet has eighteen fields. Four X3DNode[] fields have attribute 3, and the
		// other fourteen have attribute 0.
		prototypes[IndexedFaceSet] = new IndexedFaceSet("", new X3DField[] { 
		        createField ( decode(""), 3, 3, new X3DNode[] {}),
		        createField ( decode(""), 3, 3, new X3DNode[] {}),
		        createField ( decode(""), 0, 0, new boolean[] {}),
		        createField ( decode(""), 13, 0, new int[] {}),
		        createField ( decode(""), 13, 0, new int[] {}),
		        createField ( decode(""), 3, 3, new X3DNode[] {}),
		        createField ( decode(""), 3, 3, new X3DNode[] {}),
		        createField ( decode(""), 0, 0, new boolean[] {}),
		        createField ( decode(""), 0, 0, new boolean[] {}),
		        createField ( decode(""), 7, 0, new float[] {}),
		        createField ( decode(""), 0, 0, new boolean[] {}),
		        createField ( decode(""), 13, 0, new int[] {}),
		        createField ( decode(""), 0, 0, new boolean[] {}),
		        createField ( decode(""), 13, 0, new int[] {}),
		        createField ( decode(""), 21, 0, new int[] {}),
		        createField ( decode(""), 13, 0, new int[] {}),
		        createField ( decode(""), 13, 0, new int[] {}),
		        createField ( decode(""), 2, 0, new int[] {}) 
		    }
		);
		
		// IndexedLineSet repeats the first five fields of IndexedFaceSet, in the same order and
		// with the same types and attributes.
		prototypes[IndexedLineSet] = new IndexedLineSet("",new X3DField[] {	// 22: IndexedLineSet
				createField (decode(""), 3, 3, new X3DNode[] {}),
				createField (decode(""), 3, 3, new X3DNode[] {}),
				createField (decode(""), 0, 0, new boolean[] {}),
				createField (decode(""), 13, 0, new int[] {}),
				createField (decode(""), 13, 0,new int[] {})
			}
		);
		
		// Inline matches Group's three fields and adds a type 12 String[] field with attribute 3
		// at the end.
		prototypes[Inline] = new Inline("", new X3DField[] { // 23: Inline
				createField (decode(""), 14, 3, new X3DNode[] {}),
				createField (decode(""), 10, 0, new int[] {}),
				createField (decode(""), 10, 0, new int[] {}),
				createField (decode(""), 12, 3, new String[] {})
			}
		);
		
		// LOD has three fields. The last pairs type 18 with a float[] value under attribute 0.
		prototypes[LOD] = new LOD("", new X3DField[] { 
		        createField ( decode(""), 14, 3, new X3DNode[] {}),
		        createField ( decode(""), 10, 0, new int[] {}),
		        createField ( decode(""), 18, 0, new float[] {})
		    }
		);
		
		// Material's slot gets a GUIMaterial with twelve attribute 3 fields, including one
		// X3DNode[] field in seventh place.
		prototypes[Material] = new GUIMaterial("",new X3DField[] {	// 25: Material
				createField (decode(""), 7, 3, new float[] {}),
				createField (decode(""), 6, 3, new int[] {}),
				createField (decode(""), 6, 3, new int[] {}),
				createField (decode(""), 6, 3, new int[] {}),
				createField (decode(""), 7, 3, new float[] {}),
				createField (decode(""), 7, 3, new float[] {}),
				createField (decode(""), 3, 3, new X3DNode[] {}),
				createField (decode(""), 7, 3,new float[] {}),
				createField (decode(""), 2, 3, new int[] {}),
				createField (decode(""), 7, 3, new float[] {}),
				createField (decode(""), 7, 3, new float[] {}),
				createField (decode(""), 7, 3, new float[] {})
			}
		);
		
		// MovieTexture mixes attribute 3, 0 and 2 fields. Like AudioClip, it ends with a double[]
		// field and a boolean[] field under attribute 2.
		prototypes[MovieTexture] = new MovieTexture("", new X3DField[] {
		        createField (decode(""), 0, 3, new boolean[] {}),
		        createField (decode(""), 7, 3, new float[] {}),
		        createField (decode(""), 8, 3, new double[] {}),
		        createField (decode(""), 8, 3, new double[] {}),
		        createField (decode(""), 12, 3, new String[] {}),
		        createField (decode(""), 0, 0, new boolean[] {}),
		        createField (decode(""), 0, 0, new boolean[] {}),
		        createField (decode(""), 8, 2, new double[] {}),
		        createField (decode(""), 0, 2, new boolean[] {})
		    }
		);
		
		// NavigationInfo has six attribute 3 fields followed by one type 13 int[] field with
		// attribute 0.
		prototypes[NavigationInfo] = new NavigationInfo("",new X3DField[] {
				createField (decode(""), 18, 3, new float[] {}),
				createField (decode(""), 0, 3, new boolean[]{}),
				createField (decode(""), 7, 3, new float[] {}),
				createField (decode(""), 12, 3, new String[] {}),
				createField (decode(""), 7, 3, new float[] {}),
				createField (decode(""), 0, 3, new boolean[] {}),
				createField (decode(""), 13, 0, new int[] {})
			}
		);
		
		// Normal takes one type 21 field, the same shape as Coordinate's, but is built as a Normal
		// rather than a GUI class.
		prototypes[Normal] =  new Normal("", new X3DField[] { // 28: Normal
   				 createField (decode(""), 21, 3, new int[] {})
			}
		);
		
		// The initializer ends with a comma after the last createField call. Java accepts this in
		// array initializers, so the array still has four elements.
		prototypes[NormalInterpolator] =  new NormalInterpolator("",new X3DField[] {
				createField (decode(""), 7, 1, new float[] {}),
				createField (decode(""), 18, 3, new float[] {}),
				createField (decode(""), 21, 3, new int[] {}),
				createField (decode(""), 21, 2, new int[] {}),
			}
		);
		// OrientationInterpolator uses a type 16 float[] value field and a type 5 float[] last
		// field, unlike the type 21 fields of the coordinate and normal interpolators.
		prototypes[OrientationInterpolator] =  new OrientationInterpolator("",new X3DField[] {
				createField (decode(""), 7, 1, new float[] {}),
				createField (decode(""), 18, 3, new float[] {}),
				createField (decode(""), 16, 3, new float[] {}),
				createField (decode(""), 5, 2, new float[] {})
			}
		);
	    // PixelTexture's five fields match those of ImageTexture and Texture in type, attribute
	    // and order.
	    prototypes[PixelTexture] = new PixelTexture("", new X3DField[] {
		        createField (decode(""), 4, 3, new Texture3D[] {}),
		        createField (decode(""), 0, 0, new boolean[] {}),
		        createField (decode(""), 0, 0, new boolean[] {}),
		        createField (decode(""), 12, 3, new String[] {}),
		        createField (decode(""), 12, 3, new String[] {})
	    }
	);
	
	// PlaneSensor puts five attribute 3 fields before three attribute 2 fields.
	prototypes[PlaneSensor] =  new PlaneSensor("",new X3DField[] {
			createField (decode(""), 0, 3, new boolean[] {}),
			createField (decode(""), 0, 3, new boolean[] {}),
			createField (decode(""), 9, 3, new int[] {}),
			createField (decode(""), 9, 3, new int[] {}),
			createField (decode(""), 10, 3, new int[] {}),
			createField (decode(""), 0, 2, new boolean[] {}),
			createField (decode(""), 10, 2, new int[] {}),
			createField (decode(""), 10, 2, new int[] {})
		}
	);
	
	// PointLight is built as a GUIPointLight with seven attribute 3 fields.
	prototypes[PointLight] = new GUIPointLight("", new X3DField[] {
	        createField (decode(""), 7, 3, new float[] {}),
	        createField (decode(""), 10, 3, new int[] {}),
	        createField (decode(""), 6, 3, new int[] {}),
	        createField (decode(""), 7, 3, new float[] {}),
	        createField (decode(""), 10, 3,new int[] {}),
	        createField (decode(""), 0, 3, new boolean[] {}),
	        createField (decode(""), 7, 3, new float[] {})
	    }
	);
	
	// PointSet has only two X3DNode[] fields, the same as the first two fields of IndexedLineSet
	// and IndexedFaceSet.
	prototypes[PointSet] = new PointSet("", new X3DField[] { 
	        createField ( decode(""), 3, 3, new X3DNode[] {}),
	        createField ( decode(""), 3, 3, new X3DNode[] {})
	    }
	);
	
	// PositionInterpolator follows the 1, 3, 3, 2 attribute pattern, with a type 21 value field
	// and a type 10 int[] last field.
	prototypes[PositionInterpolator] = new PositionInterpolator("",new X3DField[] {
	        createField (decode(""), 7, 1, new float[] {}),
	        createField (decode(""), 18, 3, new float[] {}),
	        createField (decode(""), 21, 3, new int[] {}),
	        createField (decode(""), 10, 2, new int[] {})
	    }
	);	   
	// ProximitySensor has three attribute 3 fields followed by five attribute 2 fields.
	prototypes[ProximitySensor] = new ProximitySensor("", new X3DField[] { 
	        createField ( decode(""), 10, 3, new int[] {}),
	        createField ( decode(""), 10, 3, new int[] {}),
	        createField ( decode(""), 0, 3, new boolean[] {}),
	        createField ( decode(""), 0, 2, new boolean[] {}),
	        createField ( decode(""), 10, 2, new int[] {}),
	        createField ( decode(""), 5, 2, new float[] {}),
	        createField ( decode(""), 8, 2, new double[] {}),
	        createField ( decode(""), 8, 2, new double[] {}) 
	    }
	);
	
	// ScalarInterpolator's fields match those of Interpolator (code 57) one for one, in type,
	// attribute and value array.
	prototypes[ScalarInterpolator] =  new ScalarInterpolator("",new X3DField[] { 
			createField (decode(""), 7, 1, new float[] {}),
			createField (decode(""), 18, 3, new float[] {}),
			createField (decode(""), 18, 3, new float[] {}),
			createField (decode(""), 7, 2, new float[] {})
		}
	);
	// Script has one String[] field with attribute 3 and two boolean[] fields with attribute 0.
	// Its code is among those isSupportedNode rejects.
	prototypes[Script] = new Script("", new X3DField[] {
	        createField (decode(""), 12, 3, new String[] {}),
	        createField (decode(""), 0, 0, new boolean[] {}),
	        createField (decode(""), 0, 0, new boolean[] {})
	    }
	);

	// Shape is built as a GUIShape. Its two X3DNode[] fields come first, followed by four
	// attribute 0 fields.
	prototypes[Shape] = new GUIShape("",new X3DField[] {	// 39: Shape
			createField (decode(""), 3, 3, new X3DNode[] {}),
			createField (decode(""), 3, 3, new X3DNode[] {}),
			createField (decode(""), 10, 0, new int[] {}),
			createField (decode(""), 10, 0, new int[] {}),
			createField (decode(""), 2, 0, new int[] {}),
			createField (decode(""), 0, 0, new boolean[] {})
		}
	);
	
	// Sound has ten fields: nine with attribute 3 and a final boolean[] field with attribute 0.
	prototypes[Sound] =  new Sound("",new X3DField[] {
			createField (decode(""), 10, 3, new int[] {}),
			createField (decode(""), 7, 3, new float[] {}),
			createField (decode(""), 10, 3, new int[] {}),
			createField (decode(""), 7, 3, new float[] {}),
			createField (decode(""), 7, 3, new float[] {}),
			createField (decode(""), 7, 3, new float[] {}),
			createField (decode(""), 7, 3, new float[] {}),
			createField (decode(""), 7, 3, new float[] {}),
			createField (decode(""), 3, 3, new X3DNode[] {}),
			createField (decode(""), 0, 0, new boolean[] {})
		}
	);

	// Sphere, like Box, takes a single attribute 0 field, here of type 7 with a float[] value.
	prototypes[Sphere] =  new Sphere("",new X3DField[] {	// 41: Sphere
			createField (decode(""), 7, 0, new float[] {})
		}
	);
	// SphereSensor has three attribute 3 fields followed by three attribute 2 fields.
	prototypes[SphereSensor] =  new SphereSensor("",new X3DField[] {	// 42: SphereSensor
			createField (decode(""), 0, 3, new boolean[] {}),
			createField (decode(""), 0, 3, new boolean[] {}),
			createField (decode(""), 5, 3, new float[] {}),
			createField (decode(""), 0, 2, new boolean[] {}),
			createField (decode(""), 5, 2, new float[] {}),
			createField (decode(""), 10, 2, new int[] {})
		}
	);
	// SpotLight has ten attribute 3 fields. Unlike DirectionalLight and PointLight, it is not
	// built from a GUI class, and isSupportedNode rejects its code.
	prototypes[SpotLight] = new SpotLight("", new X3DField[] {
	        createField (decode(""), 7, 3, new float[] {}),
	        createField (decode(""), 10, 3, new int[] {}),
	        createField (decode(""), 7, 3, new float[] {}),
	        createField (decode(""), 6, 3, new int[] {}),
	        createField (decode(""), 7, 3, new float[] {}),
	        createField (decode(""), 10, 3, new int[] {}),
	        createField (decode(""), 7, 3, new float[] {}),
	        createField (decode(""), 10, 3, new int[] {}),
	        createField (decode(""), 0, 3, new boolean[] {}),
	        createField (decode(""), 7, 3, new float[] {})
	    }
	);
	// Switch has one X3DNode[] field and one int[] field, both with attribute 3.
	prototypes[Switch] = new Switch ("", new X3DField[] { 
	        createField( decode(""), 14, 3, new X3DNode[] {}),
	        createField( decode(""), 2, 3, new int[] {})
	    }
	);
	
	// Text holds an X3DNode[] field in second place among its four attribute 3 fields.
	prototypes[Text] =  new Text("", new X3DField[] {
	        createField (decode(""), 12, 3, new String[] {}),
	        createField (decode(""), 3, 3, new X3DNode[] {}),  
	        createField (decode(""), 18, 3, new float[] {}),
	        createField (decode(""), 7, 3, new float[] {})  
	    }
	);

	// TextureCoordinate is built as a GUITextureCoordinate with one type 20 int[] field.
	prototypes[TextureCoordinate] = new GUITextureCoordinate("", new X3DField[] { 
			createField( decode(""), 20, 3, new int[] {})
	    }
	);
	// TextureTransform has four attribute 3 fields: three of type 9 with int[] values, plus one
	// float[] field in second place.
	prototypes[TextureTransform] =  new TextureTransform("", new X3DField[] {
	        createField (decode(""), 9, 3, new int[] {}),
	        createField (decode(""), 7, 3, new float[] {}),
	        createField (decode(""), 9, 3, new int[] {}),
	        createField (decode(""), 9, 3, new int[] {})  
	    }
	);
	// TimeSensor is built as a GUITimeSensor: five attribute 3 fields, four attribute 2 fields,
	// and a final type 2 int[] field with attribute 0.
	prototypes[TimeSensor] = new GUITimeSensor("", new X3DField[] {	// 48: Time Sensor
	        createField (decode(""), 8, 3, new double[] {}),
	        createField (decode(""), 0, 3, new boolean[] {}),
	        createField (decode(""), 0, 3, new boolean[] {}),
	        createField (decode(""), 8, 3, new double[] {}),
	        createField (decode(""), 8, 3, new double[] {}),
	        createField (decode(""), 8, 2, new double[] {}),
	        createField (decode(""), 7, 2, new float[] {}),
	        createField (decode(""), 0, 2, new boolean[] {}),
	        createField (decode(""), 8, 2, new double[] {}),
	        createField (decode(""), 2, 0, new int[] {})
	    }
	);
	
	// TouchSensor is built as a GUITouchSensor with one attribute 3 field, six attribute 2 fields
	// and a final attribute 0 field.
	prototypes[TouchSensor] = new GUITouchSensor("", new X3DField[] {
	        createField (decode(""), 0, 3, new boolean[] {}),
	        createField (decode(""), 10, 2, new int[] {}),
	        createField (decode(""), 10, 2, new int[] {}),
	        createField (decode(""), 9, 2, new int[] {}),
	        createField (decode(""), 0, 2, new boolean[] {}),
	        createField (decode(""), 0, 2, new boolean[] {}),
	        createField (decode(""), 8, 2, new double[] {}),
	        createField (decode(""), 2, 0, new int[] {})   
	    }
	);
	
	// Transform places its X3DNode[] field second, after a type 10 field, whereas Group and Inline
	// put it first. It has eight fields in all.
	prototypes[Transform] =  new Transform("",new X3DField[] {
			createField (decode(""), 10, 3, new int[] {}),
			createField (decode(""), 14, 3, new X3DNode[] {}),
			createField (decode(""), 5, 3, new float[] {}),
			createField (decode(""), 10, 3, new int[] {}),
			createField (decode(""), 5, 3,  new float[] {}),
			createField (decode(""), 10, 3, new int[] {}),
			createField (decode(""), 10, 0, new int[] {}),
			createField (decode(""), 10, 0, new int[] {}) 
	    }
	);

	// Viewpoint is built as a GUIViewpoint with eighteen fields. Only the fifth and sixth differ
	// from attribute 3; they have attributes 0 and 2.
	prototypes[Viewpoint] = new GUIViewpoint("", new X3DField[] { 
			createField (decode(""), 7, 3, new float[] {}), 
			createField (decode(""), 0, 3, new boolean[] {}),
            createField (decode(""), 5, 3, new float[] {}),
			createField (decode(""), 10, 3, new int[] {}),
			createField (decode(""), 1, 0, new String[] {}), 
			createField (decode(""), 8, 2, new double[] {}), 
			createField (decode(""), 0, 3, new boolean[] {}),
			createField (decode(""), 0, 3, new boolean[] {}), 
			createField (decode(""), 7, 3,  new float[] {}),
			createField (decode(""), 7, 3, new float[] {}),
			createField (decode(""), 7, 3, new float[] {}),
			createField (decode(""), 7, 3, new float[] {}),
			createField (decode(""), 7, 3, new float[] {}),
			createField (decode(""), 7, 3, new float[] {}),
			createField (decode(""), 7, 3, new float[] {}),
			createField (decode(""), 0, 3, new boolean[] {}),
			createField (decode(""), 7, 3, new float[] {}),
			createField (decode(""), 10, 3, new int[] {})
		}
	);

	// VisibilitySensor has three attribute 3 fields followed by three attribute 2 fields.
	prototypes[VisibilitySensor] = new VisibilitySensor("", new X3DField[] {	// 52: VisibilitySensor
			createField (decode(""), 10, 3, new int[] {}),
			createField (decode(""), 0, 3, new boolean[] {}),
			createField (decode(""), 10, 3, new int[] {}),
			createField (decode(""), 8, 2, new double[] {}),
			createField (decode(""), 8, 2, new double[] {}),
			createField (decode(""), 0, 2, new boolean[] {})
		}
	);

	// WorldInfo has two attribute 0 fields, both with String[] values.
	prototypes[WorldInfo] = new WorldInfo("", new X3DField[] {	// 53: WorldInfo
			createField (decode(""), 12, 0, new String[] {}),
			createField (decode(""), 1, 0, new String[] {})
		}
	);

	// Scene is built as a GUIScene with sixteen fields. Type 14 X3DNode[] fields fill the first
	// four places and the last, and the tenth is its only attribute 0 field.
	prototypes[Scene] = new GUIScene("",new X3DField[] {	// 54: Scene
			createField (decode(""), 14, 3, new X3DNode[] {}),
			createField (decode(""), 14, 3, new X3DNode[] {}),
			createField (decode(""), 14, 3, new X3DNode[] {}),
			createField (decode(""), 14, 3, new X3DNode[] {}),
			createField (decode(""), 3, 3, new X3DNode[] {}),
			createField (decode(""), 3, 3, new X3DNode[] {}),
			createField (decode(""), 7, 3, new float[] {}),
			createField (decode(""), 7, 3, new float[] {}),
			createField (decode(""), 7, 3, new float[] {}),
			createField (decode(""), 2, 0, new int[] {}),
			createField (decode(""), 0, 3, new boolean[] {}),
			createField (decode(""), 0, 3, new boolean[] {}),
			createField (decode(""), 7, 3, new float[] {}),
			createField (decode(""), 7, 3, new float[] {}),
			createField (decode(""), 7, 3, new float[] {}),
			createField (decode(""), 14, 3, new X3DNode[] {})
		}
	);

	// Texture repeats the five-field layout of ImageTexture and PixelTexture but is built as a
	// plain Texture.
	prototypes[Texture] = new Texture("", new X3DField[] { 
			createField( decode(""), 4, 3, new Texture3D[] {}), 
			createField( decode(""), 0, 0, new boolean[] {}), 
			createField( decode(""), 0, 0, new boolean[] {}),
			createField( decode(""), 12, 3, new String[] {}),
			createField( decode(""), 12, 3, new String[] {})
		}
	);

	// Rendering is built as a GUIRendering and is the largest prototype, with thirty-nine fields.
	// Its first five match Texture's layout, the next two are attribute 3 boolean[] fields, and
	// every field after those has attribute 0.
	prototypes[Rendering] = new GUIRendering("", new X3DField[] { // 56: Rendering
			createField( decode(""), 4, 3, new Texture3D[] {}),
			createField( decode(""), 0, 0, new boolean[] {}),
			createField( decode(""), 0, 0, new boolean[] {}),
			createField( decode(""), 12, 3, new String[] {}),
			createField( decode(""), 12, 3, new String[] {}),
			createField( decode(""), 0, 3, new boolean[] {}),
			createField( decode(""), 0, 3, new boolean[] {}),
			createField( decode(""), 18, 0, new float[] {}),
			createField( decode(""), 0, 0, new boolean[] {}),
			createField( decode(""), 2, 0, new int[] {}),
			createField( decode(""), 2, 0, new int[] {}),
			createField( decode(""), 2, 0, new int[] {}),
			createField( decode(""), 0, 0, new boolean[] {}),
			createField( decode(""), 0, 0, new boolean[] {}),
			createField( decode(""), 6, 0, new int[] {}),
			createField( decode(""), 0, 0, new boolean[] {}),
			createField( decode(""), 0, 0, new boolean[] {}),
			createField( decode(""), 6, 0, new int[] {}),
			createField( decode(""), 0, 0, new boolean[] {}),
			createField( decode(""), 7, 0, new float[] {}),
			createField( decode(""), 2, 0, new int[] {}),
			createField( decode(""), 7, 0, new float[] {}),
			createField( decode(""), 7, 0, new float[] {}),
			createField( decode(""), 7, 0, new float[] {}),
			createField( decode(""), 7, 0, new float[] {}),
			createField( decode(""), 7, 0, new float[] {}),
			createField( decode(""), 7, 0, new float[] {}),
			createField( decode(""), 3, 0, new X3DNode[] {}),
			createField( decode(""), 2, 0, new int[] {}),
			createField( decode(""), 6, 0, new int[] {}),
			createField( decode(""), 6, 0, new int[] {}),
			createField( decode(""), 6, 0, new int[] {}),
			createField( decode(""), 6, 0, new int[] {}),
			createField( decode(""), 1, 0, new String[] {}),
			createField( decode(""), 2, 0, new int[] {}),
			createField( decode(""), 2, 0, new int[] {}),
			createField( decode(""), 1, 0, new String[] {}),
			createField( decode(""), 7, 0, new float[] {}),
			createField( decode(""), 7, 0, new float[] {})
		}
	);
	
	// Interpolator holds the 1, 3, 3, 2 layout that ScalarInterpolator copies exactly.
	prototypes[Interpolator] = new Interpolator("", new X3DField[] {	// 57: Interpolator
			createField (decode(""), 7, 1, new float[] {}),
			createField (decode(""), 18, 3, new float[] {}),
			createField (decode(""), 18, 3, new float[] {}),
			createField (decode(""), 7, 2, new float[] {})
		}
	);

	// BooleanFilter has one attribute 1 field and three attribute 2 fields, all with boolean[]
	// values.
	prototypes[BooleanFilter] =  new BooleanFilter("",new X3DField[] {	// 58: BooleanFilter
			createField (decode(""), 0, 1, new boolean[] {}),
			createField (decode(""), 0, 2, new boolean[] {}),
			createField (decode(""), 0, 2, new boolean[] {}),
			createField (decode(""), 0, 2, new boolean[] {})
		}
	);
	
	// BooleanSequencer's first four fields match IntegerSequencer's. Its fifth pairs type 11 with
	// a boolean[] value.
	prototypes[BooleanSequencer] =  new BooleanSequencer("",new X3DField[] {	// 59: BooleanSequencer
			createField (decode(""), 0, 1, new boolean[] {}),
			createField (decode(""), 0, 1, new boolean[] {}),
			createField (decode(""), 7, 1, new float[] {}),
			createField (decode(""), 18, 3, new float[] {}),
			createField (decode(""), 11, 3,  new boolean[] {}),
			createField (decode(""), 0, 2,new boolean[] {})
		}
	);
	
	// BooleanToggle has two boolean[] fields, with attributes 1 and 3.
	prototypes[BooleanToggle] =  new BooleanToggle("",new X3DField[] {	// 60: BooleanToggle
			createField (decode(""), 0, 1, new boolean[] {}),
			createField (decode(""), 0, 3, new boolean[] {})
		}
	);

	// BooleanTrigger's first field is a type 8 double[] with attribute 1, and its second is a
	// boolean[] with attribute 2.
	prototypes[BooleanTrigger] =  new BooleanTrigger("",new X3DField[] { 	// 61: BooleanTrigger
			createField (decode(""), 8, 1, new double[] {}),
			createField (decode(""), 0, 2,new boolean[] {})
		}
	);

	// IntegerSequencer shares its first four fields with BooleanSequencer and ends with int[]
	// fields of types 13 and 2.
	prototypes[IntegerSequencer] = new IntegerSequencer("",new X3DField[] {	// 62: IntegerSequencer
			createField (decode(""), 0, 1, new boolean[] {}),
			createField (decode(""), 0, 1, new boolean[] {}),
			createField (decode(""), 7, 1, new float[] {}),
			createField (decode(""), 18, 3, new float[] {}),
			createField (decode(""), 13, 3,  new int[] {}),
			createField (decode(""), 2, 2, new int[] {})
		}
	);

	// IntegerTrigger has three fields with attributes 1, 3 and 2, in that order.
	prototypes[IntegerTrigger] =  new IntegerTrigger ("", new X3DField[] { 	// 63: IntegerTrigger
			createField (decode(""), 0, 1, new boolean[] {}),
			createField (decode(""), 2, 3,  new int[] {}),
			createField (decode(""), 2, 2, new int[] {})
		}
	);

	// TimeTrigger has two fields: a boolean[] with attribute 1, then a double[] with attribute 2.
	prototypes[TimeTrigger] =  new TimeTrigger ("",new X3DField[] { 	// 64: TimeTrigger
			createField (decode(""), 0, 1, new boolean[] {}),
			createField (decode(""), 8, 2, new double[] {})
		}
	);
	// MultiTexture has six attribute 3 fields and ends with an X3DNode[] field.
	prototypes[MultiTexture] = new MultiTexture("", new X3DField[] { 
	        createField( decode(""), 7, 3, new float[] {}),
	        createField( decode(""), 6, 3, new int[] {}),
	        createField( decode(""), 12, 3, new String[] {}),
	        createField( decode(""), 12, 3, new String[] {}),
	        createField( decode(""), 12, 3, new String[] {}),
	        createField( decode(""), 14, 3, new X3DNode[] {})
	    }
	);
	// MultiTextureCoordinate holds one X3DNode[] field with type 14 and attribute 3.
	prototypes[MultiTextureCoordinate] = new MultiTextureCoordinate ("", new X3DField[] { 
	        createField( decode(""), 14, 3, new X3DNode[] {})
	    }
	);
	
	// MultiTextureTransform uses the same single-field layout as MultiTextureCoordinate and is the
	// last slot filled, index 67.
	prototypes[MultiTextureTransform] = new MultiTextureTransform("", new X3DField[] { 
	        createField( decode(""), 14, 3, new X3DNode[] {})
	    }
	);
		
	}
	
	/** true for non-null nodes whose type is not in the unsupported list */
	public static final boolean isSupportedNode(final X3DNode node) {
		
		// Returns false for null before any getType() call, because && stops at the first false
		// term; otherwise getType() is called once per check until one matches. For a Shape node
		// (39), every inequality holds and the result is true. For a Sphere node (41), the Sphere
		// term is false and the result is false. Twenty-one codes are rejected and 47 of the 68
		// are accepted; a code outside 0 to 67 matches no term and is accepted too.
		return 
		(
			node != null &&	
			
			node.getType() != AudioClip &&
			node.getType() != Billboard &&
			node.getType() != Box &&
			node.getType() != Cone &&
			node.getType() != Cylinder &&
			node.getType() != CylinderSensor &&
			node.getType() != ElevationGrid &&
			node.getType() != Extrusion &&
			node.getType() != FontStyle &&
			node.getType() != MovieTexture &&
			node.getType() != PixelTexture &&
			node.getType() != PlaneSensor &&
			node.getType() != ProximitySensor &&
			node.getType() != Script &&
			node.getType() != Sound &&
			node.getType() != Sphere &&
			node.getType() != SphereSensor &&
			node.getType() != SpotLight &&
			node.getType() != Text &&
			node.getType() != VisibilitySensor &&
			node.getType() != WorldInfo
		);
    }
	
	/**
	 * Turns a stored string into the text used as a node or field name by XOR-ing each character
	 * with a key picked by its position. Because XOR undoes itself, decode(decode(s)) returns s,
	 * so the same routine also yields the stored form of a new name. It runs during class
	 * initialization, first for nodeNames and then inside the static block.
	 */
	private static String decode(String s)
	{
		// Works on a new character array, so the argument string is left unchanged. A null
		// argument would throw NullPointerException here.
		final char[] c = s.toCharArray();
		for(int i=0,l=c.length; i<l; i++) {
			int key;
			// The key cycles with a period of five. Positions 0, 5 and 10 use 59 and position 1
			// uses 121; position 7 gives 7 % 5 = 2, so it uses key 3.
			switch (i % 5) {
				case 0: key = 59; break;
				case 1: key = 121; break;
				case 2: key = 3; break;
				case 3: key = 69; break;
				// Positions with remainder 4 fall through to default and use 87. Since i is never
				// negative, no other remainder reaches this branch.
				default: key = 87; break;
			}
			// The compound ^= narrows the int result back to char without an explicit cast. Every
			// key is below 128, so only the low seven bits of a character can change.
			c[i] ^= key;
		}
		// Builds the result from the modified array, which has the same length as the input.
		return new String(c);
	}

}
