#version 150

in vec3 Position;
in vec4 Color;

uniform mat4 ModelViewMat;
uniform mat4 ProjMat;
uniform vec3 OriginWorldPos;
uniform float Time;
uniform float RotSpeed;
uniform float VortexStrength;

out vec4 vertexColor;
out vec3 worldPos;

void main() {
    // The dome turns about its centre; the vortex twists inner rings further.
    float angle = Time * RotSpeed * (1.0 + VortexStrength * (1.0 - Color.r));
    float c = cos(angle), s = sin(angle);
    vec3 pos = vec3(Position.x * c - Position.z * s, Position.y, Position.x * s + Position.z * c);
    worldPos = pos + OriginWorldPos;
    vertexColor = Color;
    gl_Position = ProjMat * ModelViewMat * vec4(pos, 1.0);
}
