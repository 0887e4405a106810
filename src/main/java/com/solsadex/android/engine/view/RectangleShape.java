package com.solsadex.android.engine.view;

import android.annotation.TargetApi;
import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

@TargetApi(8)
public class RectangleShape extends Shape {

  public static final float[] COLOR_RED = new float[] { 1.0f, 0.0f, 0.0f, 1.0f };
  public static final float[] COLOR_GREEN = new float[] { 0.0f, 1.0f, 0.0f, 1.0f };
  public static final float[] COLOR_BLUE = new float[] { 0.0f, 0.0f, 1.0f, 1.0f };
  public static final float[] COLOR_PINK = new float[] { 1.0f, 0.5f, 0.5f, 1.0f };
  public static final float[] COLOR_WHITE = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };

  private final int program;

  private final String vertexShaderCode =
      String.format("uniform mat4 %1$s;attribute vec4 %2$s;void main() {   gl_Position = %1$s * %2$s;}", "uMVPMatrix", "vPosition");

  private final String fragmentShaderCode = String
      .format("precision mediump float;uniform vec4 %1$s;void main() {   gl_FragColor = %1$s;}", "vColor");

  private final short drawOrder[] = new short[3 * 2];
  {
    drawOrder[1] = 1;
    drawOrder[2] = 2;
    drawOrder[3] = 0;
    drawOrder[4] = 2;
    drawOrder[5] = 3;
  }

  private final ShortBuffer drawListBuffer;

  public RectangleShape() {
    drawListBuffer = buildBuffer(drawOrder);

    int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
    int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);

    program = GLES20.glCreateProgram(); // create empty OpenGL ES Program
    GLES20.glAttachShader(program, vertexShader); // add the vertex shader to program
    GLES20.glAttachShader(program, fragmentShader); // add the fragment shader to program
    GLES20.glLinkProgram(program);
  }

  public void draw(float[] mvpMatrix, float[] verticesData, float color[]) {
    FloatBuffer vertexBuffer = buildBuffer(verticesData);
    GLES20.glUseProgram(program);
    int positionHandle = GLES20.glGetAttribLocation(program, "vPosition");
    GLES20.glEnableVertexAttribArray(positionHandle);

    // 3 floats per vertex, 12 bytes stride
    GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 12, vertexBuffer);
    int colorHandle = GLES20.glGetUniformLocation(program, "vColor");
    GLES20.glUniform4fv(colorHandle, 1, color, 0);
    int mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
    GLES20GameRenderer.checkGlError("glGetUniformLocation");

    GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
    GLES20GameRenderer.checkGlError("glUniformMatrix4fv");
    GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
    GLES20.glDisableVertexAttribArray(positionHandle);
  }
}
