/*
 * Holds one drawable part of a loaded model as direct buffers of vertices, indices, texture
 * coordinates and RGBA colors, plus an average center and a bounding box. The full constructor
 * links itself and its Group both ways, derives the center and box from the indexed vertices,
 * passes the arrays to Mesh's static setters, then sets a white color buffer.
 */
package com.brirorel.rgl4;

import com.brirorel.rlg4.g3d.loader.obj.Group;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class MeshItem
{
	public FloatBuffer mVerticesBuffer = null;
	public ShortBuffer mIndicesBuffer = null;
	public FloatBuffer mColorBuffer = null;
	public FloatBuffer mTextureBuffer;
	public int mNumOfIndices = -1;
	public int mNumOfVertexes = -1;
	public Integer mBitmap;
	public int mTextureDataHandle;
	public float[] centro = new float[] {0, 0, 0};
	public float x1, x2, y1, y2, z1, z2;
	/**
	 * Starts as six white colors; setColors(r,g,b,a) replaces it whenever the vertex count needs a
	 * different size.
	 */
	private	float mRGBA[] =
	{ 
		1.0f, 1.0f, 1.0f, 1.0f,
		1.0f, 1.0f, 1.0f, 1.0f,
		1.0f, 1.0f, 1.0f, 1.0f,  
		1.0f, 1.0f, 1.0f, 1.0f,
		1.0f, 1.0f, 1.0f, 1.0f,
		1.0f, 1.0f, 1.0f, 1.0f
	};   
	public Group grupo;
	public String nome;
	
	public MeshItem()
	{
		
	}
	
	public MeshItem(Group grupo, float vertices[], short[] indices, float textureCoords[], int bitmap)
	{
		this.grupo = grupo;
		grupo.viewMesh = this;
		this.nome = grupo.nome;
		mBitmap  = bitmap;
		// Average center and bounding box of the indexed vertices
		centro[0] = centro[1] = centro[2] = 0;
		// A vertex reached by several indices is summed each time, so the center is weighted by
		// use; with no indices it becomes NaN from 0/0.
		for (int i = 0; i < indices.length; i++)
		{
			float x = vertices[indices[i] * 3 + 0];
			float y = vertices[indices[i] * 3 + 1];
			float z = vertices[indices[i] * 3 + 2];
			centro[0] += x;
			centro[1] += y;
			centro[2] += z;
			// The first vertex seeds both min and max, so the else-if below cannot skip a new
			// extreme.
			if (i == 0)
			{
				x2 = x1 = x;
				y2 = y1 = y;
				z2 = z1 = z;
			}
			else
			{
				if (x < x1) x1 = x;
				else if (x > x2) x2 = x;
				if (y < y1) y1 = y;
				else if (y > y2) y2 = y;
				if (z < z1) z1 = z;
				else if (z > z2) z2 = z;
			}
		}
		centro[0] /= indices.length;
		centro[1] /= indices.length;
		centro[2] /= indices.length;
		Mesh.setVertices(this, vertices);
		Mesh.setIndices(this, indices);
		Mesh.setTextureCoordinates(this, textureCoords);
		setColors(new float[] {1, 1, 1, 1});
	}
	
	public void setColors(float r, float g, float b, float a)
	{
		// mNumOfVertexes counts the xyz floats, so there are mNumOfVertexes/3 vertexes, one RGBA
		// color each: a quad of 12 floats gets 16.
		int tam = mNumOfVertexes/3*4;
		// While mNumOfVertexes is still -1, tam is 0 by integer division, giving an empty array.
		if (mRGBA.length != tam) mRGBA = new float[tam];
		for (int i = 0; i < tam; i += 4)
		{
			mRGBA[i+0] = r;
			mRGBA[i+1] = g;
			mRGBA[i+2] = b;
			mRGBA[i+3] = a;
		}
        setColors(mRGBA);
	}
	
	public void setColors(float colors[])
	{
		if (colors == null) mColorBuffer = null;
		else
		{
	        // Four bytes per float in native order, then rewound to position 0 so readers start at
	        // the first color.
	        ByteBuffer cbb = ByteBuffer.allocateDirect(colors.length * 4);
	        cbb.order(ByteOrder.nativeOrder());
	        mColorBuffer = cbb.asFloatBuffer();
	        mColorBuffer.put(colors);
	        ((Buffer) mColorBuffer).position(0);
	    }        
	}
	
	public void setColors(float a)
	{
	}


	@Override
	public String toString()
	{
		return "[MeshItem v:"+mVerticesBuffer.limit()+" i:"+mIndicesBuffer.limit()+" t:"+mTextureBuffer.limit()+" n:"+mNumOfIndices+" b:"+mBitmap+"]";
	}
}
