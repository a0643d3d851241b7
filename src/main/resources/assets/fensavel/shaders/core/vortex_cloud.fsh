#version 150

in vec4 vertexColor;
in vec3 worldPos;

uniform vec3 CameraWorldPos;
uniform float Progress;
uniform float LightningFlash;
uniform float CloudBaseY;
uniform float CloudThickness;
uniform float MaxRadius;

out vec4 fragColor;

void main() {
    // Red carries the distance from the centre (0 to 1), green the height over the cloud base.
    float edge = 1.0 - smoothstep(0.6, 1.0, vertexColor.r);
    float shade = mix(0.18, 0.42, clamp(vertexColor.g * 0.5 + 0.5, 0.0, 1.0));
    vec3 color = vec3(shade) + vec3(0.55, 0.5, 0.6) * LightningFlash;
    float alpha = clamp(Progress, 0.0, 1.0) * edge * 0.85;
    fragColor = vec4(color, alpha);
}
